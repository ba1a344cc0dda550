/*
 * Chooses and hosts the login screen. Once the access check passes and no existing account is
 * returned, it starts an account prefetch behind a permission request on the main thread. It then
 * adds a login fragment, with region info in its arguments, and registers itself as that
 * fragment's callback. Permission results go back to the wrapper. Both success callbacks mark the
 * login as done and finish with RESULT_OK, the user id and the pass token.
 */
package com.xiaomi.passport.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.utils.ActivityChecker;
import com.xiaomi.passport.PassportConfig;
import com.xiaomi.passport.data.SessionManager;
import com.xiaomi.passport.utils.PermissionRunnableWrapper;

import java.util.Locale;

public class LoginActivity extends BaseActivity implements LoginBaseFragment.LoginCallback, LoginStep2InputFragment.LoginCallback {

    /**
     * Runs the account prefetch once permissions are settled; it is set only in onCreate and
     * released in onDestroy.
     */
    private PermissionRunnableWrapper loginFlow;
    /**
     * Set by either success callback; once true, onResume no longer calls returnExistingAccount.
     */
    private boolean loginSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final ActivityChecker wrapper = new ActivityChecker();
        if (!wrapper.isAllowed(this)) {
            finish();
        } else {
            // When an existing account is returned, no fragment is added here.
            boolean isAutoLogin = returnExistingAccount();
            if (!isAutoLogin) {
                LoginBaseFragment f;
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(R.string.passport_login_title);
                }
                Intent intent = getIntent();
                // This call consumes the flag: isRegisteredNotRecycledPhone removes the extra, so
                // the fragment chosen here gets extras without it.
                if (isRegisteredNotRecycledPhone()) {
                    f = new RegisteredNotRecycledPhoneLoginFragment();
                    f.setArguments(intent.getExtras());
                    f.setCallback(this);
                    CommonUtils.addFragmentIfAbsent(
                            getFragmentManager(), android.R.id.content, f);
                } else {
                    PrefetchAccountRunnable prefetchRunnable = new PrefetchAccountRunnable(this);
                    // Building the permission wrapper off the main thread is rejected with an
                    // exception.
                    if (Looper.getMainLooper() != Looper.myLooper()) {
                        throw new IllegalStateException("newLoginRunnableWrapper should only be called from main thread.");
                    }
                    if (loginFlow != null) {
                        loginFlow = null;
                    }
                    loginFlow = new PermissionRunnableWrapper.Builder()
                            .setRequestCode(1)
                            .setRunnable(prefetchRunnable)
                            .setActivity(this)
                            .build();
                    // Request code 1 ties the permission prompt to this wrapper; the result
                    // arrives through onRequestPermissionsResult.
                    loginFlow.execute();

                    if (isRegisteredNotRecycledPhone()) {
                        f = new RegisteredNotRecycledPhoneLoginFragment();
                    } else if (!TextUtils.equals(Locale.getDefault().getCountry(), Locale.CHINA.getCountry())) {
                        f = new PhoneAccountLoginFragment();
                    } else {
                        f = new AccountLoginFragment();
                    }

                    Bundle b = getIntent().getExtras();
                    if (b == null) {
                        // Falls back to an empty bundle when the intent has no extras, so the
                        // region can still be passed.
                        b = new Bundle();
                    }

                    // LoginBaseFragment reads this key and defaults to China's country code only
                    // when it is absent.
                    b.putString("extra_build_region_info", Locale.getDefault().getCountry());

                    f.setArguments(b);
                    f.setCallback(this);
                    CommonUtils.addFragmentIfAbsent(getFragmentManager(), android.R.id.content, f);
                    SessionManager.setSession(null);
                }
            }
        }

    }

    // Reads the flag once and removes it from the intent so later calls return false.
    private boolean isRegisteredNotRecycledPhone() {
        boolean notRecycleRegistered = getIntent().
                getBooleanExtra("registered_but_not_recycled_phone", false);
        getIntent().removeExtra("registered_but_not_recycled_phone");
        return notRecycleRegistered;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (loginSuccess || !returnExistingAccount()) {
            if (!PassportConfig.skipResumeAction) {
                AppUtils.keepPortrait(this);
            }
        }

    }

    @Override
    protected void onDestroy() {
        if (loginFlow != null) {
            loginFlow = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without a wrapper, the permission result is dropped.
        if (loginFlow != null) {
            loginFlow.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void onLoginSuccess(String userId, String passToken) {
        loginSuccess = true;
        finishWithAuthResult(RESULT_OK, userId, passToken);
    }

    @Override
    public final void runCallback(Runnable callback) {
        if (callback != null)
            callback.run();
    }

    @Override
    public final void onLoginResult(String userId, String passToken) {
        loginSuccess = true;
        finishWithAuthResult(RESULT_OK, userId, passToken);
    }
}
