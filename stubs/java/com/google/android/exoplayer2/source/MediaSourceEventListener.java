/*
 * Stand-in for ExoPlayer 2 (not served here): plays through android.media.MediaPlayer; only the
 * members this app calls.
 */
package com.google.android.exoplayer2.source;

/**
 * Told of a media source's loading; this stand-in tells it nothing.
 */
public interface MediaSourceEventListener {
}
