package com.mi.dlabs.vr.thor.init;

import apiserver.ApiServer;

import com.mi.dlabs.vr.thor.PhoneServices;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The application of every run on Robolectric (robolectric.properties names it): it starts the API
 * stand-in on a free port and points the host setting at it, unless -Dvr.api.host names a server,
 * then starts the app as ThorApplication does, and plays the phone's part every run has
 * (PhoneServices.everyRun).
 */
public class TestThorApplication extends ThorApplication {

    @Override
    public void onCreate() {
        try {
            ApiServer.shared();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("API stand-in did not start", e);
        }
        try {
            dropTheLastRunsMainThreadEvents();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        PhoneServices.everyRun(this);
    }

    /**
     * Each run is a new start of the app, but EventBus's default bus outlives it in the JVM. When
     * a run ends while the bus has events waiting for the main thread, Robolectric empties the main
     * looper and the bus's message to itself is lost with it; the bus would then wait for that
     * message for good and deliver nothing on the main thread again. Those events go with the run
     * they belonged to.
     */
    private static void dropTheLastRunsMainThreadEvents() throws ReflectiveOperationException {
        Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
        posterField.setAccessible(true);
        Object poster = posterField.get(EventBus.getDefault());
        Field queueField = poster.getClass().getDeclaredField("queue");
        queueField.setAccessible(true);
        Object queue = queueField.get(poster);
        Method poll = queue.getClass().getDeclaredMethod("poll");
        poll.setAccessible(true);
        Field active = poster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        synchronized (poster) {
            while (poll.invoke(queue) != null) {
                // dropped
            }
            active.setBoolean(poster, false);
        }
    }
}
