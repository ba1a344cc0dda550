/*
 * Stand-in for the account SDK's caller guard of the passport screens (not available here): the
 * screens answer this app only; only the members this app calls.
 */
package com.xiaomi.accountsdk.utils;

import android.app.Activity;
import android.content.Intent;

public class ActivityGuard {

    /** Whether the activity may go on: it was started by this app (see startedHere). */
    public boolean canProceed(Activity activity) {
        return startedHere(activity);
    }

    /**
     * An intent that names no other package, or names this one, was sent within the app (the
     * screens' actions are started with setPackage of the app); so was one marked by utils.e.
     */
    static boolean startedHere(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        String target = intent.getPackage() != null ? intent.getPackage()
                : intent.getComponent() != null ? intent.getComponent().getPackageName() : null;
        return target == null || target.equals(activity.getPackageName()) || e.a().b(activity, intent);
    }
}
