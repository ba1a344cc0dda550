/*
 * Handles the visitor button of LocalAccountLoginActivity. It records a statistics event, then
 * asks the VRAccountManager held by VRBizManager to complete a tourist login for the activity.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

/**
 * Each cancel click goes on as a visitor. The view is ignored.
 */
final class LocalCancelClickListener implements View.OnClickListener {

    private final LocalAccountLoginActivity activity;

    private LocalCancelClickListener(final LocalAccountLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final LocalAccountLoginActivity activity) {
        return new LocalCancelClickListener(activity);
    }

    @Override
    public final void onClick(final View v) {
        // The event is recorded before the login call, so it is counted whatever
        // completeTouristLogin then does.
        StatisticsHelper.recordEvent("category_stat_count", "key_login_visitor_btn");
        ((VRAccountManager) VRBizManager.getInstance2().getAccountManager()).completeTouristLogin(activity);
    }

}
