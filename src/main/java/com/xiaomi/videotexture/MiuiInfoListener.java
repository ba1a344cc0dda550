/*
 * Receives miui.media player info events and drops every one, returning false so each is reported
 * as not handled.
 */
package com.xiaomi.videotexture;

import miui.media.MediaPlayer;

class MiuiInfoListener implements MediaPlayer.OnInfoListener {
    final VideoTextureOld videoTexture;

    MiuiInfoListener(VideoTextureOld videoTexture) {
        this.videoTexture = videoTexture;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }
}
