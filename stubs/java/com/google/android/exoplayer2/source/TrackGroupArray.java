/*
 * Stand-in for ExoPlayer 2 (not served here): plays through android.media.MediaPlayer; only the
 * members this app calls.
 */
package com.google.android.exoplayer2.source;

/**
 * The tracks of the media; this stand-in does not list them.
 */
public final class TrackGroupArray {
}
