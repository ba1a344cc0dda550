/*
 * Starts the second login step. After closing PassportLoginActivity's progress dialog, it packs
 * the user id, account type, service id and MetaLoginData into Step2LoginParams. It then opens
 * LoginDynamicTokenActivity for a result with request code 2.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.content.Intent;

import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.xiaomi.accountsdk.account.data.MetaLoginData;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;

final class PassportStep2LaunchTask implements Runnable {

    private PassportLoginActivity activity;
    private String userId;
    private String serviceId;
    private MetaLoginData metaLoginData;

    PassportStep2LaunchTask(final PassportLoginActivity activity, final String userId,
                            final String serviceId, final MetaLoginData data) {
        this.activity = activity;
        this.userId = userId;
        this.serviceId = serviceId;
        this.metaLoginData = data;
    }

    @Override
    public final void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing() &&
                !activity.isFinishing()) {
            activity.progressDialog.dismiss();
        }
        // The builder's setters are called in this order with userId, accountType, serviceId and
        // metaLoginData, and the last a() returns the built Step2LoginParams.
        Step2LoginParams step2LoginParams = new Step2LoginParams.a_2()
                .a(userId)
                .c(VRAccountManager.accountType)
                .b(serviceId)
                .a(metaLoginData)
                .a();
        final Intent i = new Intent(activity, LoginDynamicTokenActivity.class);
        // LoginDynamicTokenActivity must read the params under this same EXTRA_STEP2_LOGIN_PARAMS
        // key. TokenSubmitClickListener later passes the activity's loginParams to the step-2
        // login.
        i.putExtra("EXTRA_STEP2_LOGIN_PARAMS", step2LoginParams);
        activity.startActivityForResult(i, 2);
    }

}
