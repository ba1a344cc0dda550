/*
 * Posts each IMediaPlayer info event to the texture's handler as a message with code 4, with the
 * info type in arg1 and its extra value in arg2.
 */
package com.xiaomi.videotexture;

import android.os.Message;
import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;

class KsyInfoListener implements IMediaPlayer.OnInfoListener {
    final VideoTextureOld videoTexture;

    KsyInfoListener(VideoTextureOld videoTexture) {
        this.videoTexture = videoTexture;
    }

    @Override
    public boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
        Log.i("MIVR_VideoTexture", "onInfo what=" + what + ", extra=" + extra + ", threadId=" + Thread.currentThread().getId());
        Message obtainMessage = this.videoTexture.mHandler.obtainMessage();
        obtainMessage.what = 4;
        obtainMessage.arg1 = what;
        obtainMessage.arg2 = extra;
        this.videoTexture.mHandler.sendMessage(obtainMessage);
        // Reports the event as not handled; the posted message is processed later.
        return false;
    }
}
