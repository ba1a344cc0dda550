/*
 * Stand-in for VasSonic's cache interceptor (VasSonic is not served by Maven Central); only the
 * members this app uses.
 */
package com.tencent.sonic.sdk;

/**
 * Supplies a cached page for a session; null means none. A chained interceptor is asked when
 * this one has none.
 */
public abstract class SonicCacheInterceptor {

    private final SonicCacheInterceptor next;

    public SonicCacheInterceptor(SonicCacheInterceptor next) {
        this.next = next;
    }

    public SonicCacheInterceptor next() {
        return next;
    }

    public abstract String getCacheData(SonicSession session);

    /** The first non-null page of this interceptor and those chained after it. */
    static String getCacheData(SonicCacheInterceptor interceptor, SonicSession session) {
        for (SonicCacheInterceptor i = interceptor; i != null; i = i.next()) {
            String data = i.getCacheData(session);
            if (data != null) {
                return data;
            }
        }
        return null;
    }
}
