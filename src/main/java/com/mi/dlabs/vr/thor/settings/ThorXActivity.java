package com.mi.dlabs.vr.thor.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.manager.SupportedModelManager;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleA;

/**
 * Tester tools ("ThorX"), opened by tapping the About screen's title bar: a switch for the low log
 * level in the app's non-core processes, and the entry to {@link VerifyAppForTesterActivity},
 * which opens for accounts the server reports as testers.
 */
public class ThorXActivity extends BaseActivity {

    private static final String PREF_KEY_SHOW_LOG_LOW_LEVEL_IN_NON_CORE_PROCESS =
            "pref_show_log_low_level_in_non_core_process";

    /**
     * Read when a non-core process starts, so a change applies to processes started after it.
     */
    public static boolean isShowLogLowLevelInNonCoreProcess(Context context) {
        return SettingsPreferences.getSetting(context, PREF_KEY_SHOW_LOG_LOW_LEVEL_IN_NON_CORE_PROCESS, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarColor(this, R.color.title_bar_style_a_bg, false);
        setContentViewFitsSystemWindows(R.layout.thor_x_activity);
        TitleBarStyleA titleBar = (TitleBarStyleA) findViewById(R.id.titlebar);
        titleBar.setTitle("ThorX");
        titleBar.setRightText("");

        CompoundButton logLevelSwitch = (CompoundButton) findViewById(R.id.thor_x_log_low_level_switch);
        logLevelSwitch.setChecked(isShowLogLowLevelInNonCoreProcess(this));
        logLevelSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> SettingsPreferences.putSetting(
                ThorXActivity.this, PREF_KEY_SHOW_LOG_LOW_LEVEL_IN_NON_CORE_PROCESS, isChecked));

        findViewById(R.id.thor_x_verify_app_tv).setOnClickListener(view ->
                SupportedModelManager.verifyIsTester((isSuccess, isTester) -> {
                    if (isTester) {
                        startActivity(new Intent(ThorXActivity.this, VerifyAppForTesterActivity.class));
                    } else {
                        AppHelper.showToastRes(isSuccess ? R.string.thor_x_not_tester : R.string.thor_x_verify_failed);
                    }
                }));
    }
}
