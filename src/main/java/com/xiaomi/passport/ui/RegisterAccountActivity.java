/*
 * Shows one of several registration-related fragments, chosen by an index in the launching intent,
 * but only after ActivityChecker allows this activity and returnExistingAccount returns false. A
 * rejected check finishes the activity instead. The back-key setting read from the intent is kept
 * in a field that onBackPressed checks, and the options item 16908332 goes through it as well.
 * Every pause clears VerifyCodeNavigator.
 */
package com.xiaomi.passport.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.bumptech.glide.CommonUtils;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.utils.ActivityChecker;
import com.xiaomi.passport.PassportSettings;

public class RegisterAccountActivity extends BaseActivity {
    private boolean disableBackKey;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If ActivityChecker rejects this activity, control skips to finish() and no fragment is
        // added.
        if (new ActivityChecker().isAllowed(this)) {
            // When returnExistingAccount returns true, onCreate returns without adding any
            // fragment.
            if (!returnExistingAccount()) {
                AppUtils.keepPortrait(this);
                Intent intent = getIntent();
                // Defaults to false, so back works unless the caller sets this extra.
                this.disableBackKey = intent.getBooleanExtra("extra_disable_back_key", false);
                // Defaults to 0 when the extra is absent and is used to index
                // PassportSettings.values(), so an index outside that array throws.
                int registerTypeIndex = intent.getIntExtra("register_type_index", 0);
                int registerType = PassportSettings.values()[registerTypeIndex];
                int titleResId = R.string.passport_title_reg;
                // Pick the fragment for the requested register flow
                Fragment fragment = new InputRegisterPhoneFragment();
                // A type that matches no branch keeps the phone fragment created above.
                if (registerType == PassportSettings.REGISTER_PHONE) {
                    fragment = new InputRegisterPhoneFragment();
                } else if (registerType == PassportSettings.REGISTER_PASSWORD) {
                    fragment = new InputRegisterPasswordFragment();
                } else if (registerType == PassportSettings.RESET_PASSWORD) {
                    // Reset reuses the password fragment and only changes the title away from
                    // passport_title_reg.
                    titleResId = R.string.passport_reset_password_title;
                    fragment = new InputRegisterPasswordFragment();
                } else if (registerType == PassportSettings.ACCOUNT_RECYCLE) {
                    fragment = new AccountRecycleFragment();
                } else if (registerType == PassportSettings.REGISTER_EMAIL) {
                    fragment = new InputRegisterEmailFragment();
                }
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(titleResId);
                }
                // The whole extras bundle is forwarded, so the fragment reads the same keys the
                // caller set.
                fragment.setArguments(getIntent().getExtras());
                CommonUtils.addFragmentIfAbsent(getFragmentManager(), 16908290, fragment);
                return;
            }
            return;
        }
        finish();
    }

    public void onBackPressed() {
        // With disableBackKey true the press does nothing, and this also covers the 16908332 menu
        // item, which routes here.
        if (!this.disableBackKey) {
            super.onBackPressed();
        }
    }

    protected void onPause() {
        // Runs on every pause, before super.onPause.
        AbstractVerifyCodeFragment.VerifyCodeNavigator.clear();
        super.onPause();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Item 16908332 goes through onBackPressed and is reported as handled even when back
            // is disabled.
            case 16908332:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected void onResume() {
        super.onResume();
        if (returnExistingAccount()) {
        }
    }
}
