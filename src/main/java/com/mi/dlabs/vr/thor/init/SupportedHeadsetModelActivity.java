/*
 * Shows a screen where the user either confirms adding a headset or opens a store page through an
 * ACTION_VIEW intent. Confirming builds a device record and passes it to addDevice. If the
 * device's service is unavailable, it opens a compatibility check screen instead. If login is
 * needed, it waits for the login to finish. Otherwise it registers the device, runs device init
 * and opens the next screen, which depends on whether a controller is already paired. onCreate and
 * finish both suppress the transition animations.
 */
package com.mi.dlabs.vr.thor.init;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.AppRecommendActivity;
import com.mi.dlabs.vr.thor.controller.ControllerSettingActivity;
import com.mi.dlabs.vr.thor.controller.ControllerSettingManager;
import com.mi.dlabs.vr.thor.device.ThorCompatibilityCheckActivity;
import com.mi.dlabs.vr.thor.ui.activity.DoublePressBackExitActivity;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;

public class SupportedHeadsetModelActivity extends DoublePressBackExitActivity {

    @Bind(R.id.confirm_btn)
    CustomTextView mConfirmBtn;

    @Bind(R.id.buy_btn)
    CustomTextView mBuyBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supported_headset_model_activity);
        // Must follow setContentView so the views exist, and must precede initViews, which sets
        // listeners on mConfirmBtn and mBuyBtn and would otherwise see null fields.
        ButterKnife.bind(this);
        initViews();
        this.setUseDefaultAnimation(false);
        // Passing zero for both animations removes the enter transition; finish does the same for
        // the exit.
        overridePendingTransition(0,0);
    }

    @Override
    public void onStopInitProcess() {

    }

    protected void initViews() {
        mConfirmBtn.setOnClickListener(view -> addDevice(DeviceRecord.createV1Device(AppHelper.getDeviceName(2, ""))));
        mBuyBtn.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://store.example/#/product/list?id=636"));
            startActivity(intent);
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the pending exit transition is replaced with none.
        overridePendingTransition(0,0);
    }

    private void addDevice(DeviceRecord device) {
        // The service check comes before any login or registration. An unavailable device only
        // opens the compatibility screen and returns.
        if (!device.isServiceAvailable(SupportedHeadsetModelActivity.this)) {
            Intent intent = new Intent(SupportedHeadsetModelActivity.this, ThorCompatibilityCheckActivity.class);
            startActivity(intent);
            return;
        }
        VRAccountManager accountManager = (VRAccountManager) VRBizManager.getInstance().getAccountManager();
        // Supported devices can only be added once the user is logged in
        if (!accountManager.isLoggedIn() && device.isSupported()) {
            // The listener is registered before startLogin so the result is not missed. The
            // callback ignores its success flag and checks the login state again. It is posted to
            // the main handler because it shows a toast or starts activities.
            accountManager.addLoginFinishedListener(success -> AppContextHolder.getMainHandler().post(() -> {
                if (!accountManager.isLoggedIn() && device.isSupported()) {
                    AppHelper.showToastRes(R.string.add_device_require_login_toast);
                } else {
                    addDeviceAfterLogin(device);
                }
            }));
            accountManager.startLogin(SupportedHeadsetModelActivity.this, true, !device.isSupported(), false);
        } else {
            addDeviceAfterLogin(device);
        }
    }

    private void addDeviceAfterLogin(DeviceRecord device) {
        VRBizManager.getInstance2().addDevice(device);
        VRBizManager.getInstance2().unbindDevice(device.getDeviceType(), device.getDeviceId());
        ThorInitManager.getInstance().doDeviceInit();
        // With a paired controller the controller setup screen is skipped and app recommendations
        // are shown. Otherwise controller setup opens with the pairing-success extra set to false.
        if (ControllerSettingManager.getPairedStatus()) {
            showAppRecommendActivity();
        } else {
            showControllerActivity();
        }
        finish();
    }

    private void showControllerActivity() {
        Intent intent = new Intent(SupportedHeadsetModelActivity.this, ControllerSettingActivity.class);
        intent.putExtra("EXTRA_SHOW_PAIRING_SUCCEED", false);
        startActivity(intent);
    }

    private void showAppRecommendActivity() {
        AppRecommendActivity.openAppRecommendActivity(SupportedHeadsetModelActivity.this);
        finish();
    }
}
