/*
 * Handles miui.media player errors: for the current player it stores the error code and extra
 * value on VideoTextureOld, moves the state to ERROR and forwards both values to the control
 * listener when one is set.
 */
package com.xiaomi.videotexture;

import android.util.Log;

import miui.media.MediaPlayer;

class MiuiErrorListener implements MediaPlayer.OnErrorListener {
    final VideoTextureOld videoTexture;

    MiuiErrorListener(VideoTextureOld videoTexture) {
        this.videoTexture = videoTexture;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        boolean handled = true;
        Log.e("MIVR_VideoTexture", "onError" + this.videoTexture.mMiuiMediaPlayer.toString() + " " + mediaPlayer.toString());
        // Errors from another player are left unhandled by returning false and change no stored
        // state, so a stale player cannot push the texture into ERROR.
        if (mediaPlayer != this.videoTexture.mMiuiMediaPlayer) {
            handled = false;
        } else {
            switch (what) {
                case 1:
                case 100:
                case 200:
                    break;
                default:
                    new StringBuilder("Unknown error ").append(what);
                    break;
            }
            this.videoTexture.mErrorCode = what;
            this.videoTexture.mErrorCodeExtra = extra;
            this.videoTexture.mCurrentState = VideoTextureOld.MEDIA_PLAYER_STATE.ERROR;
            if (this.videoTexture.mControlListener != null) {
                this.videoTexture.mControlListener.onError(what, extra);
            }
        }
        return handled;
    }
}
