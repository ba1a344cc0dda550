/*
 * Stand-in for ExoPlayer 2 (not served here): plays through android.media.MediaPlayer; only the
 * members this app calls.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * A media file (MP4, WebM, ...) read from a URI.
 */
public final class ExtractorMediaSource implements MediaSource {

    /**
     * Told of loading errors; this stand-in tells it nothing.
     */
    public interface EventListener {
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
