/*
 * Turns an IMediaPlayer error into a handler message with code 2, carrying the error what and
 * extra values in arg1 and arg2 for processing on the handler's looper thread.
 */
package com.xiaomi.videotexture;

import android.os.Message;
import android.util.Log;

import com.ksyun.media.player.IMediaPlayer;

class KsyErrorListener implements IMediaPlayer.OnErrorListener {
    final VideoTextureOld videoTexture;

    KsyErrorListener(VideoTextureOld videoTexture) {
        this.videoTexture = videoTexture;
    }

    @Override
    public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
        // The error is reported as handled whatever its code.
        boolean handled = true;
        Log.e("MIVR_VideoTexture", "onError what=" + what + ", extra=" + extra + ", threadId=" + Thread.currentThread().getId());
        Message obtainMessage = this.videoTexture.mHandler.obtainMessage();
        obtainMessage.what = 2;
        obtainMessage.arg1 = what;
        obtainMessage.arg2 = extra;
        this.videoTexture.mHandler.sendMessage(obtainMessage);
        return handled;
    }
}
