/*
 * Opens the forgot-password page for the login activity through the static
 * VRAccountManager.openForgotPasswordPage.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

/**
 * Each forgot-password click opens the forgot-password page. The view is ignored.
 */
final class PassportForgotPasswordClickListener implements View.OnClickListener {

    private final PassportLoginActivity activity;

    private PassportForgotPasswordClickListener(final PassportLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final PassportLoginActivity activity) {
        return new PassportForgotPasswordClickListener(activity);
    }

    @Override
    public final void onClick(final View v) {
        // The result of getInstance2 is discarded; the page is opened by a static method that
        // takes no manager instance.
        VRBizManager.getInstance2();
        VRAccountManager.openForgotPasswordPage(activity);
    }

}
