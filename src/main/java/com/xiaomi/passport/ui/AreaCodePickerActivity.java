/*
 * Hosts the area-code picker fragment. It applies the dialog theme or locks the screen to portrait
 * before super.onCreate, then either adds the fragment or finishes, depending on an ActivityGuard
 * check.
 */
package com.xiaomi.passport.ui;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.utils.ActivityGuard;
import com.xiaomi.passport.PassportConfig;

public class AreaCodePickerActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dialog mode gets the dialog theme; any other mode is fixed to portrait instead. Both
        // happen before super.onCreate.
        if (PassportConfig.isDialogTheme) {
            setTheme(R.style.Passport_Theme_Light_Dialog);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        if (new ActivityGuard().canProceed(this)) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.passport_area_code_title);
            }
            CommonUtils.addFragmentIfAbsent(getFragmentManager(), android.R.id.content, new AreaCodePickerFragment());
            return;
        }
        finish();
    }
}
