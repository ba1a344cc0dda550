/*
 * Stand-in for ExoPlayer 2 (not served here): plays through android.media.MediaPlayer; only the
 * members this app calls.
 */
package com.google.android.exoplayer2;

/**
 * A playback failure.
 */
public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }
}
