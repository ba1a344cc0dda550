/*
 * Settings screen that hosts the common settings fragment and, for device types listed in
 * fragmentMap, a device settings fragment. A logout button asks for confirmation, then shows a
 * loading dialog. Logout runs on a computation thread, and the dialog is dismissed on the main
 * thread once it returns.
 */
package com.mi.dlabs.vr.thor.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseFragmentActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.ui.basefragment.BasePreferenceFragment;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

import java.util.HashMap;
import java.util.Map;

public class MainSettingsActivity extends BaseFragmentActivity {
    private TitleBarStyleB titleBar;

    /**
     * Maps a device type to its settings fragment class; only type 2 has an entry, so other
     * devices show no device section.
     */
    private static Map<Integer,Class<? extends BasePreferenceFragment>> fragmentMap = new HashMap<Integer,Class<? extends BasePreferenceFragment>>();
    static {
        fragmentMap.put(2, V1SettingFragment.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFitsSystemWindows(R.layout.activity_settings);
        // On re-creation the fragment manager restores the fragments already added, so adding them
        // again would duplicate them.
        if (savedInstanceState == null) {
            addSettingFragments();
        }
        titleBar = (TitleBarStyleB) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.device_list_settings);
        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_b_bg, false);
        findViewById(R.id.btn_logout).setOnClickListener(view -> showLogoutDialog(this, view));
    }


    private void addSettingFragments() {
        try {
            // 设备相关setting显示写在代码里
            // 将该fragment添加到Activity中，Android会自动为我们加载这个fragment
            getFragmentManager().beginTransaction().add(R.id.common_settings, new CommonSettingFragment()).commit();
            // If reading the current device throws, the exception is caught below after the common
            // fragment is already committed, so only the device section is missing.
            int deviceType = VRBizManager.getInstance2().getCurrentDevice().getDeviceType();
            Class<? extends BasePreferenceFragment> deviceSetting = fragmentMap.get(deviceType);
            if (deviceSetting != null) {
                // newInstance needs an accessible no-argument constructor; a failure is caught and
                // logged like any other.
                getFragmentManager().beginTransaction().add(R.id.device_settings, deviceSetting.newInstance()).commit();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    static void showLogoutDialog(MainSettingsActivity activity, View view) {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(activity);
        builder.setTitle(R.string.setting_logout_confirm_title);
        builder.setMessage(R.string.setting_logout_confirm);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> startLogout(activity, dialog, which));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setCancelable(true);
        builder.show();
    }

    static void startLogout(MainSettingsActivity activity, DialogInterface dialog, int which) {
        LoadingDialog progressDialog = LoadingDialog.show(activity,
                activity.getString(R.string.setting_logout_working), false);
        // Logout runs off the main thread while the loading dialog stays up.
        io.reactivex.schedulers.Schedulers.computation().scheduleDirect(() -> logout(activity, progressDialog));
    }

    // Logs out off the main thread, then closes the progress dialog on the main thread
    static void logout(MainSettingsActivity activity, LoadingDialog progressDialog) {
        VRBizManager.getInstance2().logout();
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> dismissProgressDialog(activity, progressDialog));
    }

    static void dismissProgressDialog(MainSettingsActivity activity, LoadingDialog progressDialog) {
        // Dismisses only a dialog that is still showing on an activity that is not finishing.
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }
}
