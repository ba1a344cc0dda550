/*
 * Stand-in for the account SDK's statistics reporter (not available here): counts and logs the
 * reports it is asked for and sends nothing; only the members this app calls.
 */
package com.xiaomi.accountsdk.account.a;

import android.util.Log;

public final class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private int reports;

    private a_2() {
    }

    /** The process's reporter. */
    public static a_2 g() {
        return INSTANCE;
    }

    /** Records one register-guide report. */
    public synchronized void d() {
        reports++;
        Log.i("AccountStats", "register guide report #" + reports);
    }
}
