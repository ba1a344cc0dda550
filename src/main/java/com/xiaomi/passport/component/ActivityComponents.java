/*
 * Builds ComponentName values that point intents at the login, quick-login and notification
 * screens. Each getter returns a new ComponentName bound to the context captured once at
 * construction.
 */
package com.xiaomi.passport.component;

import android.content.ComponentName;
import android.content.Context;

import com.xiaomi.passport.ui.LoginActivity;
import com.xiaomi.passport.ui.NotificationActivity;
import com.xiaomi.passport.ui.QuickLoginActivity;

public class ActivityComponents {
    private final Context context;

    public ActivityComponents(Context context2) {
        // The application context is kept instead of the one passed in, so holding this object
        // does not keep an activity alive.
        this.context = context2.getApplicationContext();
    }

    public ComponentName getLoginComponent() {
        return new ComponentName(this.context, LoginActivity.class);
    }

    public ComponentName getQuickLoginComponent() {
        return new ComponentName(this.context, QuickLoginActivity.class);
    }

    public ComponentName getNotificationComponent() {
        return new ComponentName(this.context, NotificationActivity.class);
    }
}
