/*
 * Stand-in for the account SDK's start check of the notification page (not available here): the
 * page goes on only when this app started it (see ActivityGuard); only the members this app calls.
 */
package com.xiaomi.accountsdk.utils;

import android.app.Activity;

public class p {

    /** Whether the activity may go on. */
    public boolean a(Activity activity) {
        return ActivityGuard.startedHere(activity);
    }
}
