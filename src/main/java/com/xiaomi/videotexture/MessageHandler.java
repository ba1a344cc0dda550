/*
 * Runs on the given looper and passes each delivered message, including those the Ksy listeners
 * post, to the texture's processMessage on that thread.
 */
package com.xiaomi.videotexture;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MessageHandler extends Handler {
    final VideoTextureOld videoTexture;

    MessageHandler(VideoTextureOld videoTexture, Looper looper) {
        super(looper);
        this.videoTexture = videoTexture;
    }

    @Override
    public void handleMessage(Message message) {
        this.videoTexture.processMessage(message);
    }
}
