package com.mi.dlabs.base.handler;

import android.os.Message;

import com.mi.dlabs.base.thread.LooperThread;

/**
 * {@link LooperThread} under the name services use, with shortcuts to obtain and send a message.
 */
public abstract class ServiceHandlerThread extends LooperThread {

    public ServiceHandlerThread(String name) {
        super(name);
    }

    public Message obtainMessage() {
        return getHandler().obtainMessage();
    }

    public boolean sendMessage(Message msg) {
        return getHandler().sendMessage(msg);
    }
}
