/*
 * Hosts the unactivated-account fragment and passes the skip-login flag and package name from the
 * launching intent to it as arguments. An ActivityGuard check decides whether onCreate sets up the
 * screen or finishes at once. The home button finishes with result 0, and so does back unless the
 * intent asked to disable the back key.
 */
package com.xiaomi.passport.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.utils.ActivityGuard;
import com.xiaomi.passport.PassportConfig;

public class AccountUnactivatedActivity extends BaseActivity {
    private String androidPackageName;
    private boolean disableBackKey;
    private boolean showSkipLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        if (PassportConfig.isDialogTheme) {
            setTheme(R.style.Passport_Theme_Light_Dialog_FixedSize);
        }
        super.onCreate(savedInstanceState);
        if (new ActivityGuard().canProceed(this)) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.passport_title_reg);
            }
            Intent intent = getIntent();
            this.disableBackKey = intent.getBooleanExtra("extra_disable_back_key", false);
            this.androidPackageName = intent.getStringExtra("androidPackageName");
            this.showSkipLogin = intent.getBooleanExtra("extra_show_skip_login", false);
            FragmentManager fm = getFragmentManager();
            Fragment unactivatedFragment = new AccountUnactivatedFragment();
            Bundle args = new Bundle();
            args.putBoolean("extra_show_skip_login", this.showSkipLogin);
            args.putString("androidPackageName", this.androidPackageName);
            unactivatedFragment.setArguments(args);
            // Replace, rather than add, means that running onCreate again after a recreation swaps
            // the fragment tagged "unactivated" instead of stacking a second copy.
            fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(android.R.id.content, unactivatedFragment, "unactivated")
                .commit();
            return;
        }
        // Reached only when the guard refuses, so no fragment is added.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The portrait lock applies only outside dialog mode and is applied again on every resume.
        if (!PassportConfig.isDialogTheme) {
            AppUtils.keepPortrait(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This updates getIntent, but the flags are read only in onCreate, so a new intent does
        // not change back-key or skip-login behaviour.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                finishWithResult(0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // When disableBackKey is true the press is ignored entirely, since super.onBackPressed is
        // never called.
        if (!this.disableBackKey) {
            finishWithResult(0);
        }
    }
}
