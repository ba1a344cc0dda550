/*
 * Stand-in for VasSonic's runtime (VasSonic is not served by Maven Central): the host app's hooks
 * into the engine; only the members this app uses.
 */
package com.tencent.sonic.sdk;

import android.content.Context;

/**
 * The host app's runtime; this stand-in needs nothing from it.
 */
public abstract class SonicRuntime {

    public SonicRuntime(Context context) {
    }
}
