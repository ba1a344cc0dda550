/*
 * Stand-in for the passport SDK's account page locator (not available here): names this app's own
 * passport activities; only the members this app calls.
 */
package com.xiaomi.passport.b;

import android.content.ComponentName;
import android.content.Context;

/**
 * Which activity of this app handles each passport page. The class names are given as text, so
 * this does not tie the build to the activities.
 */
public class a_2 {

    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    /** The page that adds an account (CommonUtils.buildAccountIntent). */
    public ComponentName a() {
        return new ComponentName(context, "com.xiaomi.passport.ui.LoginActivity");
    }

    /** The page that signs in again or verifies an account (CommonUtils.buildLoginIntent). */
    public ComponentName b() {
        return new ComponentName(context, "com.xiaomi.passport.ui.QuickLoginActivity");
    }

    /** The page that shows a notification url (CommonUtils.buildSignInIntentWithSkip). */
    public ComponentName c() {
        return new ComponentName(context, "com.xiaomi.passport.ui.NotificationActivity");
    }
}
