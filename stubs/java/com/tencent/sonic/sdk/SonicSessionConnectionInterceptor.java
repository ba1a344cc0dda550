/*
 * Stand-in for VasSonic's connection interceptor (VasSonic is not served by Maven Central); only
 * the members this app uses.
 */
package com.tencent.sonic.sdk;

import android.content.Intent;

/**
 * Supplies the connection a session reads its page from.
 */
public abstract class SonicSessionConnectionInterceptor {

    public abstract SonicSessionConnection getConnection(SonicSession session, Intent intent);
}
