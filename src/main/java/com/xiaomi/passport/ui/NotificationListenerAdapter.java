/*
 * Forwards each notification helper event to NotificationActivity: a pass token goes to
 * loginByPassToken, a notification auth URL goes to loginByNotificationAuth, and a cancel goes to
 * finishWithCancel.
 */
package com.xiaomi.passport.ui;

import com.xiaomi.passport.ipc.NotificationHelper;

final class  NotificationListenerAdapter implements NotificationHelper.NotificationListener {

    private NotificationActivity activity;


    NotificationListenerAdapter(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPassToken(final String userId, final String passToken) {
        activity.loginByPassToken(userId, passToken);
    }

    @Override
    public final void onNotificationAuth(final String url) {
        activity.loginByNotificationAuth(url);
    }

    @Override
    public final void onCancel() {
        activity.finishWithCancel();
    }
}
