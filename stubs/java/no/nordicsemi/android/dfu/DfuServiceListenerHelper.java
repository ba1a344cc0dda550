/*
 * Stand-in for the Nordic DFU library's listener helper (not available here): keeps the
 * registered listeners and delivers the DFU service's reports to them on the main thread.
 */
package no.nordicsemi.android.dfu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DfuServiceListenerHelper {

    /** One report of the DFU service, handed to each listener. */
    interface Report {
        void deliver(DfuProgressListener listener);
    }

    private static final List<DfuProgressListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DfuServiceListenerHelper() {
    }

    public static void registerProgressListener(Context context, DfuProgressListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterProgressListener(Context context, DfuProgressListener listener) {
        LISTENERS.remove(listener);
    }

    /** Posts a report to the listeners registered when it runs. */
    static void post(final Report report) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DfuProgressListener listener : LISTENERS) {
                    report.deliver(listener);
                }
            }
        });
    }
}
