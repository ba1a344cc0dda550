/*
 * Stand-in for ExoPlayer 2 (not served here): plays through android.media.MediaPlayer; only the
 * members this app calls.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * A player that plays a {@link MediaSource}.
 */
public interface ExoPlayer extends Player {

    void prepare(MediaSource mediaSource);
}
