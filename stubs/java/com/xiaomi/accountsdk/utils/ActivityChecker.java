/*
 * Stand-in for the account SDK's caller check of the register screen (not available here): the
 * screen may be opened by this app itself, or by an intent it marked (utils.e); only the members
 * this app calls.
 */
package com.xiaomi.accountsdk.utils;

import android.app.Activity;

public class ActivityChecker {

    /** Whether the activity was started by this app's package or through a marked intent. */
    public boolean isAllowed(Activity activity) {
        return ActivityGuard.startedHere(activity);
    }
}
