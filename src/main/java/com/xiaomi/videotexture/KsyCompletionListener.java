/*
 * Posts an empty message with code 1 to the texture's handler when IMediaPlayer playback ends,
 * moving the work onto the handler's looper thread.
 */
package com.xiaomi.videotexture;

import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;

class KsyCompletionListener implements IMediaPlayer.OnCompletionListener {
    final VideoTextureOld videoTexture;

    KsyCompletionListener(VideoTextureOld videoTexture) {
        this.videoTexture = videoTexture;
    }

    @Override
    public void onCompletion(IMediaPlayer mediaPlayer) {
        Log.i("MIVR_VideoTexture", "onCompletion , threadId=" + Thread.currentThread().getId());
        this.videoTexture.mHandler.sendEmptyMessage(1);
    }
}
