/*
 * Stand-in for VasSonic's runtime (VasSonic is not served by Maven Central): the host app's hooks
 * into the engine; only the members this app uses.
 */
package com.tencent.sonic.sdk;

import android.content.Context;

/**
 * Holds the application context the engine works in.
 */
public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
