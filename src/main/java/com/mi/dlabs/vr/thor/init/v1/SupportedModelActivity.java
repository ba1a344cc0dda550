/*
 * Offers two choices on a supported-model screen: the buy button opens a web page through a view
 * intent, and the confirm button builds a device record with createV1Device and runs the
 * add-device flow. That flow first checks whether the device service is available. It may then run
 * a login and wait for its listener. Only then does it add the device and run device init. Finally
 * it routes to either controller pairing or app recommendations before closing this screen.
 */
package com.mi.dlabs.vr.thor.init.v1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.AppRecommendActivity;
import com.mi.dlabs.vr.thor.controller.ControllerSettingActivity;
import com.mi.dlabs.vr.thor.controller.ControllerSettingManager;
import com.mi.dlabs.vr.thor.device.ThorCompatibilityCheckActivity;
import com.mi.dlabs.vr.thor.init.ThorInitManager;
import com.mi.dlabs.vr.thor.ui.activity.DoublePressBackExitActivity;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;

/**
 *
 * 支持的设备型号：添加设备或跳转购买
 * */
public class SupportedModelActivity extends DoublePressBackExitActivity {
    @Bind(R.id.buy_btn)
    TextView buyBtn;
    @Bind(R.id.confirm_btn)
    TextView confirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFitsSystemWindows(R.layout.supported_model_activity);
        // Must come after the content view is set, so the two @Bind fields exist before the
        // listeners below are attached to them.
        ButterKnife.bind(this);

        confirmBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                addDevice(DeviceRecord.createV1Device(AppHelper.getDeviceName(2,"")));
            }
        });
        buyBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a URI hands the page to whichever installed app handles it,
                // such as a browser.
                Intent item = new Intent(Intent.ACTION_VIEW);
                item.setData(Uri.parse("https://store.example/#/product/list?id=636"));

                startActivity(item);

            }
        });

    }

    @Override
    public void onStopInitProcess() {

    }


    private void addDevice(final DeviceRecord device) {
        // An unavailable service sends the user to the compatibility check and ends this screen
        // without adding anything.
        if (!device.isServiceAvailable(this)) {
            showCompatibilityCheckActivity();
            return ;
        }
        final VRAccountManager accountManager = (VRAccountManager) VRBizManager.getInstance2().getAccountManager();
        // Login is started only for a supported device while logged out; a logged-in user or an
        // unsupported device goes straight to adding.
        if (!accountManager.isLoggedIn() && device.isSupported()) {
            accountManager.addLoginFinishedListener(new VRAccountManager.LoginFinishedListener() {
                @Override
                public void onLoginFinished(boolean success) {
                    // Posting moves the re-check, the toast and any activity launches onto the
                    // main thread.
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!accountManager.isLoggedIn() && device.isSupported()) { // 想添加的设备是受支持版本，但却未登录，提示需要登录
                                AppHelper.showToastRes(R.string.add_device_require_login_toast);
                            } else {
                                addDeviceAfterLogin(device);
                            }
                        }
                    });
                }
            });
            // The listener is registered before login starts so its result is not missed. Inside
            // this branch isSupported() is true, so the third argument is always false here.
            accountManager.startLogin(this, true, !device.isSupported(), false);
        } else {
            addDeviceAfterLogin(device);
        }
    }

    private void addDeviceAfterLogin(DeviceRecord device) {
        VRBizManager.getInstance2().addDevice(device);
        VRBizManager.getInstance2().unbindDevice(device.getDeviceType(), device.getDeviceId());

        ThorInitManager.getInstance().doDeviceInit();

        // A paired controller leads to app recommendations; an unpaired one leads to the pairing
        // screen first.
        boolean controllerInited = ControllerSettingManager.getPairedStatus();
        if (controllerInited) {
            showAppRecommendActivity();
        } else {
            showControllerActivity();
        }
        finish();
    }

    private void showControllerActivity() { /*组建配对流程*/
        Intent intent = new Intent(this, ControllerSettingActivity.class);
        intent.putExtra("EXTRA_SHOW_PAIRING_SUCCEED", false);
        startActivity(intent);
    }

    private void showAppRecommendActivity() {
        AppRecommendActivity.openAppRecommendActivity(this);
        finish();
    }


    private void showCompatibilityCheckActivity() {
        Intent intent = new Intent(this, ThorCompatibilityCheckActivity.class);
        startActivity(intent);
        finish();
    }
}
