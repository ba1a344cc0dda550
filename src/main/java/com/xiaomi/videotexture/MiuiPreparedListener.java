/*
 * Once the current miui.media player finishes preparing, sets the shared state to READY, zeroes
 * the buffering percentage and tells the control listener.
 */
package com.xiaomi.videotexture;

import miui.media.MediaPlayer;

class MiuiPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoTextureOld videoTexture;

    MiuiPreparedListener(VideoTextureOld videoTexture) {
        this.videoTexture = videoTexture;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer == this.videoTexture.mMiuiMediaPlayer) {
            this.videoTexture.mCurrentState = VideoTextureOld.MEDIA_PLAYER_STATE.READY;
            this.videoTexture.mCurrentSeekPercent = 0;
            // Buffering updates are hooked up here, after preparation, with a listener that reads
            // the player fields through this object.
            this.videoTexture.mMiuiMediaPlayer.setOnBufferingUpdateListener(new MiuiBufferingListener(this));
            if (this.videoTexture.mControlListener != null) {
                this.videoTexture.mControlListener.onPrepared();
            }
        }
    }
}
