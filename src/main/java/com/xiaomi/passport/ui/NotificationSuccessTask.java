/*
 * Completes a notification login. It builds a service token string from the account's token and
 * security value and delivers it with the user id as a login result. It then sets the same pair as
 * the activity result and finishes the activity.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.ServiceTokenHelper;
import com.xiaomi.passport.ipc.LoginFutures;
import com.xiaomi.passport.utils.AccountUtils;

final class NotificationSuccessTask extends LoginFutures.AccountInfoTask {

    private NotificationActivity activity;
    private AccountInfo info;

    NotificationSuccessTask(NotificationActivity activity, AccountInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    protected final void perform() {
        String serviceToken = ServiceTokenHelper.build(info.getServiceToken(), info.getSecurity()).toPlainString();

        // The same user id and token go out twice: through deliverAuthResult and as the activity
        // result.
        NotificationActivity.deliverAuthResult(activity, AccountUtils.buildLoginResult(Activity.RESULT_OK, info.getUserId(), serviceToken));
        Intent data = new Intent();
        data.putExtra("extra_user_id", info.getUserId());
        data.putExtra("extra_authtoken", serviceToken);
        // The result must be set before finish() for Android to return it to the calling activity.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
