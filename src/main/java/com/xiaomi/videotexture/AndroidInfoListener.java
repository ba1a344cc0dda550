/*
 * Receives platform player info events and drops every one, returning false so each is reported as
 * not handled.
 */
package com.xiaomi.videotexture;

import android.media.MediaPlayer;

class AndroidInfoListener implements MediaPlayer.OnInfoListener {
    final VideoTextureOld videoTexture;

    AndroidInfoListener(VideoTextureOld videoTexture) {
        this.videoTexture = videoTexture;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }
}
