/*
 * When an IMediaPlayer finishes preparing, posts an empty message with code 0 to the texture's
 * handler, deferring the state change to the handler's looper thread.
 */
package com.xiaomi.videotexture;

import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;

class KsyPreparedListener implements IMediaPlayer.OnPreparedListener {
    final VideoTextureOld videoTexture;

    KsyPreparedListener(VideoTextureOld videoTexture) {
        this.videoTexture = videoTexture;
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        Log.i("MIVR_VideoTexture", "onPrepared, threadId=" + Thread.currentThread().getId());
        this.videoTexture.mHandler.sendEmptyMessage(0);
    }
}
