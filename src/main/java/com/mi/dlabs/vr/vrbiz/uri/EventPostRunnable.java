/*
 * Runnable that posts the event it was built with to the default EventBus; postEventDelayed
 * schedules it.
 */
package com.mi.dlabs.vr.vrbiz.uri;

import de.greenrobot.event.EventBus;

/**
 * 发送Event的延迟Runnable
 */
final class EventPostRunnable implements Runnable {

    private Object event;

    EventPostRunnable(Object event) {
        this.event = event;
    }

    @Override
    public final void run() {
        EventBus.getDefault().post(event);
    }

}
