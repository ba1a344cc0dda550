/*
 * Stand-in for ExoPlayer 2 (not served here): plays through android.media.MediaPlayer; only the
 * members this app calls.
 */
package com.google.android.exoplayer2.extractor;

/**
 * Parses every format the platform player knows.
 */
public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
