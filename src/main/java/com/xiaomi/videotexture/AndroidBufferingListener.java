/*
 * Records the platform player's buffering percentage on the shared VideoTextureOld and passes it
 * on to the control listener, reaching that object through the prepared listener that installs it.
 */
package com.xiaomi.videotexture;

import android.media.MediaPlayer;

class AndroidBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final AndroidPreparedListener listener;

    AndroidBufferingListener(AndroidPreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Updates from any player other than the current one are dropped, so a stale player cannot
        // change the stored percentage.
        if (mediaPlayer == this.listener.videoTexture.mAndroidMediaPlayer) {
            this.listener.videoTexture.mCurrentSeekPercent = percent;
            if (this.listener.videoTexture.mControlListener != null) {
                this.listener.videoTexture.mControlListener.onBufferingUpdate(percent);
            }
        }
    }
}
