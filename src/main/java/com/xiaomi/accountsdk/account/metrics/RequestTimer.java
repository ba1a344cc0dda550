/*
 * Builds a request key from a URL, a version and the device ID returned by DeviceIdProvider, and
 * records a start time. It then reports the request's end to the shared AccountSdkManager instance
 * when one exists. Once fail has run, later calls to finish return without reporting anything.
 */
package com.xiaomi.accountsdk.account.metrics;

import android.os.SystemClock;

import com.xiaomi.passport.utils.DeviceIdProvider;

/**
 * Internal request timer to report request properties
 */
public class RequestTimer {

    private final String url;
    private boolean reported = false;
    private long startTimeMs = -1;

    public RequestTimer(String url, String version) {
        if (url == null) {
            throw new IllegalArgumentException("url can't be null");
        }

        // A null version is formatted as the text null, so only url needs the check above.
        this.url = String.format("http://dummyurl/%s/_ver=%s&hdid=%s", new Object[]{url, version,
                new DeviceIdProvider().getHashedDeviceId()});
    }

    public void start() {
        // elapsedRealtime counts from boot and does not move when the wall clock is changed.
        this.startTimeMs = SystemClock.elapsedRealtime();
    }

    public void finish() {
        AccountSdkManager manager;
        if (this.reported) {
            return;
        }
        manager = AccountSdkManager.getInstance();
        if (manager != null) {
            SystemClock.elapsedRealtime();
            manager.onRequestFinished();
        }
    }

    public void fail(Exception exe) {
        this.reported = true;
        AccountSdkManager manager = AccountSdkManager.getInstance();
        if ((exe != null) && (manager != null)) {
            manager.onRequestFailed();
        }
    }
}
