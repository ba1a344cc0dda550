/*
 * OkHttp interceptor that sets the User-Agent header on every request. It uses the system
 * "http.agent" property and falls back to a fixed Android-style string when that property is
 * unset.
 */
package com.mi.dlabs.vr.commonbiz.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class UserAgentInterceptor implements Interceptor {
    private RequestDispatcher dispatcher;

    UserAgentInterceptor(RequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        String old = System.getProperty("http.agent");
        if (old == null) {
            old = "Dalvik/2.1.0 (Linux; U; Android 5.0; SM-G9006V Build/LRX21T)";
        }

        Request newRequest = chain.request().newBuilder().header("User-Agent", old).build();
        return chain.proceed(newRequest);
    }
}
