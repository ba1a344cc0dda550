/*
 * Stand-in for ExoPlayer 2 (not served here): plays through android.media.MediaPlayer; only the
 * members this app calls.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Where media bytes come from.
 */
public interface DataSource {

    /**
     * Makes data sources.
     */
    interface Factory {
    }
}
