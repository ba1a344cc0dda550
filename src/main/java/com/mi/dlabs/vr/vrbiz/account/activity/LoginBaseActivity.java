/*
 * Base for login screens that registers each instance with the VRAccountManager from VRBizManager
 * once it is created and removes it once it is destroyed, so the manager holds each screen only
 * between those two calls.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.os.Bundle;

import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

public class LoginBaseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((VRAccountManager) VRBizManager.getInstance2().getAccountManager()).addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((VRAccountManager) VRBizManager.getInstance2().getAccountManager()).removeActivity(this);
    }
}
