/*
 * Finishes NotificationActivity with RESULT_OK, putting the notification auth result in the extra
 * "notification_auth_end", once the auth task completes.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.accountsdk.account.data.NotificationAuthResult;
import com.xiaomi.passport.ipc.LoginFutures;

import java.util.concurrent.ExecutionException;

final class NotificationAuthCallback extends LoginFutures.NotificationAuthTask2 {

    private NotificationActivity activity;

    NotificationAuthCallback(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final void onResult(LoginFutures.NotificationAuthTask notificationAuthTask) {
        try {
            NotificationAuthResult result = notificationAuthTask.get();
            Intent intent = new Intent();
            intent.putExtra("notification_auth_end", result);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } catch (InterruptedException e) {
            // On an interrupt or an execution failure the trace is printed, and the activity gets
            // no result and is not finished.
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the result could be read.
            NotificationActivity.clearNotifyAuthTask(activity, null);
        }
    }
}
