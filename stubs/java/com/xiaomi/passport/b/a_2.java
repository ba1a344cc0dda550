/*
 * Stand-in for the passport SDK's account page locator (not available here): names this app's own
 * passport activities, as the project's ActivityComponents does; only the members this app calls.
 */
package com.xiaomi.passport.b;

import android.content.ComponentName;
import android.content.Context;

import com.xiaomi.passport.component.ActivityComponents;

/**
 * Which activity of this app handles each passport page (ActivityComponents).
 */
public class a_2 extends ActivityComponents {

    public a_2(Context context) {
        super(context);
    }

    /** The page that adds an account (CommonUtils.buildAccountIntent). */
    public ComponentName a() {
        return getLoginComponent();
    }

    /** The page that signs in again or verifies an account (CommonUtils.buildLoginIntent). */
    public ComponentName b() {
        return getQuickLoginComponent();
    }

    /** The page that shows a notification url (CommonUtils.buildSignInIntentWithSkip). */
    public ComponentName c() {
        return getNotificationComponent();
    }
}
