/*
 * Stand-in for VasSonic's cache interceptor (VasSonic is not served by Maven Central); only the
 * members this app uses.
 */
package com.tencent.sonic.sdk;

/**
 * Supplies a cached page for a session; null means none. (The app chains no interceptors, so the
 * one passed to the constructor is not kept.)
 */
public abstract class SonicCacheInterceptor {

    public SonicCacheInterceptor(SonicCacheInterceptor next) {
    }

    public abstract String getCacheData(SonicSession session);
}
