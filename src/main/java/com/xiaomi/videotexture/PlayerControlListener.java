package com.xiaomi.videotexture;

/**
 * What a video texture reports about its player; the caller (Unity's side) sets one through
 * setPlayerControlListener.
 */
public interface PlayerControlListener {
    void onPrepared();

    void onPlayStart();

    void onCompletion();

    void onError(int what, int extra);

    void onSeekComplete();

    void onBufferingUpdate(int percent);

    void onOnLineBufferingStart();

    void onOnLineBufferingEnd();

    void onNotSeekable();

    void onSuggestReload();
}
