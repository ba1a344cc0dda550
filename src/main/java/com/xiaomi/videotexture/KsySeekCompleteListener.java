/*
 * Posts an empty message with code 3 to the texture's handler when an IMediaPlayer seek finishes;
 * the thread id is logged to show which thread the callback ran on.
 */
package com.xiaomi.videotexture;

import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;

class KsySeekCompleteListener implements IMediaPlayer.OnSeekCompleteListener {
    final VideoTextureOld videoTexture;

    KsySeekCompleteListener(VideoTextureOld videoTexture) {
        this.videoTexture = videoTexture;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mediaPlayer) {
        Log.i("MIVR_VideoTexture", "onSeekComplete, threadId=" + Thread.currentThread().getId());
        this.videoTexture.mHandler.sendEmptyMessage(3);
    }
}
