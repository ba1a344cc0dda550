/*
 * Stand-in for ExoPlayer 2 (not served here): plays through android.media.MediaPlayer; only the
 * members this app calls.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Estimates the bandwidth at hand.
 */
public interface BandwidthMeter {
}
