/*
 * Stand-in for ExoPlayer 2 (not served here): plays through android.media.MediaPlayer; only the
 * members this app calls.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Reads local files, content URIs and HTTP(S) URLs; the platform player reads them itself here, with
 * its own user agent.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
