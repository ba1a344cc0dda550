/*
 * Stand-in for the account SDK's metrics manager (not available here): counts the events the
 * passport screens and requests report and logs them; it sends nothing. Only the members this app
 * calls.
 */
package com.xiaomi.accountsdk.account.metrics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class AccountSdkManager {

    private static final String TAG = "AccountSdkMetrics";
    private static final AccountSdkManager INSTANCE = new AccountSdkManager();

    private final Map<String, Integer> counts = new HashMap<>();

    private AccountSdkManager() {
    }

    public static AccountSdkManager getInstance() {
        return INSTANCE;
    }

    private synchronized void count(String event) {
        Integer n = counts.get(event);
        counts.put(event, n == null ? 1 : n + 1);
        Log.d(TAG, event + " #" + counts.get(event));
    }

    /** How often the event was reported since the last reset. */
    public synchronized int countOf(String event) {
        Integer n = counts.get(event);
        return n == null ? 0 : n;
    }

    /** Starts a new session: the counts so far are dropped. */
    public synchronized void reset() {
        counts.clear();
        Log.d(TAG, "reset");
    }

    public void onPageStart() {
        count("page_start");
    }

    public void onPageEnd() {
        count("page_end");
    }

    public void trackEvent() {
        count("event");
    }

    public void onLoginFailure() {
        count("login_failure");
    }

    public void reportFailure() {
        count("failure");
    }

    public void reportNeedCaptcha() {
        count("need_captcha");
    }

    public void onRequestFinished() {
        count("request_finished");
    }

    public void onRequestFailed() {
        count("request_failed");
    }
}
