/*
 * Stand-in for ExoPlayer 2 (not served here): plays through android.media.MediaPlayer; only the
 * members this app calls.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * The tracks chosen; this stand-in does not list them.
 */
public final class TrackSelectionArray {
}
