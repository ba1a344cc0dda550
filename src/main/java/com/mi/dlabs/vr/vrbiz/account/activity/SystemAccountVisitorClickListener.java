/*
 * Lets the user go on as a visitor from the system-account screen. It records the visitor
 * statistic, then asks VRAccountManager to complete a tourist login for this activity. These are
 * the same steps LocalCancelClickListener takes for the local login screen.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

final class SystemAccountVisitorClickListener implements View.OnClickListener {

    private final SystemAccountLoginActivity activity;

    private SystemAccountVisitorClickListener(final SystemAccountLoginActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(final SystemAccountLoginActivity activity) {
        return new SystemAccountVisitorClickListener(activity);
    }

    @Override
    public final void onClick(final View v) {
        StatisticsHelper.recordEvent("category_stat_count", "key_login_visitor_btn");
        // The manager is fetched from VRBizManager on each click rather than held in a field, so
        // each click uses the instance current at that moment.
        final VRAccountManager accountManager = (VRAccountManager) VRBizManager.getInstance2().getAccountManager();
        accountManager.completeTouristLogin(activity);
    }

}
