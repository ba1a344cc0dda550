/*
 * Stores the miui.media player's buffering percentage on the shared VideoTextureOld and passes it
 * to the control listener, reaching that object through the prepared listener that installs it.
 */
package com.xiaomi.videotexture;

import miui.media.MediaPlayer;

class MiuiBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final MiuiPreparedListener listener;

    MiuiBufferingListener(MiuiPreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Updates from a stale player are dropped.
        if (mediaPlayer == this.listener.videoTexture.mMiuiMediaPlayer) {
            this.listener.videoTexture.mCurrentSeekPercent = percent;
            if (this.listener.videoTexture.mControlListener != null) {
                this.listener.videoTexture.mControlListener.onBufferingUpdate(percent);
            }
        }
    }
}
