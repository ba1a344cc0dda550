/*
 * Forwards the end of a seek on the current platform player to the control listener, without
 * touching any stored state.
 */
package com.xiaomi.videotexture;

import android.media.MediaPlayer;

class AndroidSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final VideoTextureOld videoTexture;

    AndroidSeekCompleteListener(VideoTextureOld videoTexture) {
        this.videoTexture = videoTexture;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Seeks finishing on a stale player are ignored.
        if (mediaPlayer == this.videoTexture.mAndroidMediaPlayer) {
            if (this.videoTexture.mControlListener != null) {
                this.videoTexture.mControlListener.onSeekComplete();
            }
        }
    }
}
