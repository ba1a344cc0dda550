/*
 * Stand-in for VasSonic's session connection (VasSonic is not served by Maven Central); only the
 * members this app uses.
 */
package com.tencent.sonic.sdk;

import android.content.Intent;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

/**
 * One connection a session reads its page from. connect() answers 0 on success; the page is then
 * read from getResponseStream().
 */
public abstract class SonicSessionConnection {

    protected BufferedInputStream responseStream;

    public SonicSessionConnection(SonicSession session, Intent intent) {
    }

    public synchronized int connect() {
        return internalConnect();
    }

    public synchronized BufferedInputStream getResponseStream() {
        if (responseStream == null) {
            responseStream = internalGetResponseStream();
        }
        return responseStream;
    }

    protected abstract int internalConnect();

    protected abstract BufferedInputStream internalGetResponseStream();

    public abstract void disconnect();

    public abstract int getResponseCode();

    public abstract Map<String, List<String>> getResponseHeaderFields();
}
