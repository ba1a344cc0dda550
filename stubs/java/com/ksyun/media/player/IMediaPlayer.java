/*
 * Stand-in for the KSY media player SDK (not served here): plays through android.media.MediaPlayer;
 * only the members this app calls.
 */
package com.ksyun.media.player;

/**
 * A media player and the listeners it tells.
 */
public interface IMediaPlayer {

    /** Told when the media is ready to play. */
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    /** Told when playback reached the end. */
    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    /** Told of an error; returns whether it was handled. */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /** Told when a seek is done. */
    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    /** Told of an info event, such as buffering start or end. */
    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
