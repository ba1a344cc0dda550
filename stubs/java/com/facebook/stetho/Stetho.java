/*
 * Stand-in for Facebook's Stetho debug bridge (no served version here): there is no inspector to
 * attach, so initialization is only logged; only the members this app calls.
 */
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public final class Stetho {

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
        Log.i("Stetho", "initializeWithDefaults " + context.getPackageName() + " (no inspector in this build)");
    }
}
