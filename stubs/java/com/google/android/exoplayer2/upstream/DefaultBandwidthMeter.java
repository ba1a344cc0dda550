/*
 * Stand-in for ExoPlayer 2 (not served here): plays through android.media.MediaPlayer; only the
 * members this app calls.
 */
package com.google.android.exoplayer2.upstream;

/**
 * The default bandwidth estimate.
 */
public final class DefaultBandwidthMeter implements BandwidthMeter {
}
