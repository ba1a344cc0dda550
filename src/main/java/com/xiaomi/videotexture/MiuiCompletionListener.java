/*
 * Marks playback of the current miui.media player as finished by setting the shared state to END,
 * then notifies the control listener if one is set.
 */
package com.xiaomi.videotexture;

import miui.media.MediaPlayer;

class MiuiCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoTextureOld videoTexture;

    MiuiCompletionListener(VideoTextureOld videoTexture) {
        this.videoTexture = videoTexture;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // A completion from a replaced or stale player is ignored.
        if (mediaPlayer == this.videoTexture.mMiuiMediaPlayer) {
            this.videoTexture.mCurrentState = VideoTextureOld.MEDIA_PLAYER_STATE.END;
            if (this.videoTexture.mControlListener != null) {
                this.videoTexture.mControlListener.onCompletion();
            }
        }
    }
}
