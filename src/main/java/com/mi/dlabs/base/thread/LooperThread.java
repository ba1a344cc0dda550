package com.mi.dlabs.base.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * A named thread with its own looper, started on construction. Messages sent to
 * {@link #getHandler()} are handed to {@link #processMessage} on that thread; {@link #destroy()}
 * drops pending messages and quits the looper.
 */
public abstract class LooperThread {

    private final HandlerThread mThread;
    private final Handler mHandler;

    public LooperThread(String name) {
        mThread = new HandlerThread(name);
        mThread.start();
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                processMessage(msg);
            }
        };
    }

    protected abstract void processMessage(Message msg);

    public Handler getHandler() {
        return mHandler;
    }

    public boolean isAlive() {
        return mThread.isAlive();
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mThread.quit();
    }
}
