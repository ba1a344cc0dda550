/*
 * Opens the register page for the login activity through the static
 * VRAccountManager.openRegisterPage.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

/**
 * Each register click opens the register page. The view is ignored.
 */
final class PassportRegisterClickListener implements View.OnClickListener {

    private final PassportLoginActivity activity;

    private PassportRegisterClickListener(final PassportLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final PassportLoginActivity activity) {
        return new PassportRegisterClickListener(activity);
    }

    @Override
    public final void onClick(final View v) {
        // The result of getInstance2 is discarded; the page is opened by a static method that
        // takes no manager instance.
        VRBizManager.getInstance2();
        VRAccountManager.openRegisterPage(activity);
    }

}
