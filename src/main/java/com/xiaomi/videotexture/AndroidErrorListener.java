/*
 * Handles platform player errors: for the current player it stores the error code and extra value
 * on VideoTextureOld, moves the state to ERROR and forwards both values to the control listener
 * when one is set.
 */
package com.xiaomi.videotexture;

import android.media.MediaPlayer;
import android.util.Log;

class AndroidErrorListener implements MediaPlayer.OnErrorListener {
    final VideoTextureOld videoTexture;

    AndroidErrorListener(VideoTextureOld videoTexture) {
        this.videoTexture = videoTexture;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        boolean handled = true;
        Log.e("MIVR_VideoTexture", "onError" + this.videoTexture.mAndroidMediaPlayer.toString() + " " + mediaPlayer.toString());
        // Errors from another player are reported as unhandled and change no stored state;
        // returning false lets the platform invoke that player's completion listener, if one is
        // set, and the identity check there ignores it too.
        if (mediaPlayer != this.videoTexture.mAndroidMediaPlayer) {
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
