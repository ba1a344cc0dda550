/*
 * Stand-in for ExoPlayer 2 (not served here): plays through android.media.MediaPlayer; only the
 * members this app calls.
 */
package com.google.android.exoplayer2;

/**
 * The structure of the media; this stand-in plays one item, so it carries nothing.
 */
public class Timeline {
}
