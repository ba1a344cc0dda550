/*
 * Base activity for the passport screens. On creation it records the application context and, when
 * immersive mode is allowed, switches the status bar to dark mode through reflection and tints
 * both system bars white. Views passed to setContentView then fit system windows, so content sits
 * below the tinted bar. A fragment can register itself as the back-press handler through
 * setCallback, and onBackPressed gives it the first chance to consume the event. Finishing goes
 * through finishWithAuthResult, which hands a result bundle to the authenticator response carried
 * in the launching intent before closing.
 */
package com.xiaomi.passport.ui;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.SdkContext;
import com.xiaomi.accountsdk.account.metrics.AccountSdkManager;
import com.xiaomi.passport.utils.AccountUtils;
import com.xiaomi.passport.utils.StatusBarTinter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseActivity extends Activity implements AuthCallbackHost {
    /**
     * The current back-press handler. It is null when none is registered, and then back presses go
     * straight to the default behaviour.
     */
    private BackPressHandler callback;

    @Override
    public void onBackPressed() {
        // A handler returning true consumes the event and the activity stays open; false falls
        // through to the default back behaviour.
        if (callback != null && callback.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action bar's up button is routed through onBackPressed, so a registered handler
            // can intercept it the same way as the back key.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored on every creation, before the window setup below.
        SdkContext.setApplicationContext(getApplication());

        if (isImmersiveEnabled()) {
            try {
                // The dark-status-bar flag is looked up by reflection. If this class, field or
                // method is absent, the exception is caught and printed, and the rest of the try
                // block, including the tinting, is skipped.
                Class<?> layoutParamsClazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Window window = getWindow();
                // Translucent status is requested before the reflective flag lookup, so if a later
                // step fails the window keeps this flag but gets no tint.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                int flag = layoutParamsClazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClazz);
                Method method = window.getClass().getMethod("setExtraFlags", int.class, int.class);
                method.invoke(window, flag, flag);

                StatusBarTinter tinter = new StatusBarTinter(this);
                tinter.setStatusBarTintEnabled(true);
                tinter.setNavigationBarTintEnabled(true);
                // Both bars get the same white title-bar colour.
                int barColor = getResources().getColor(R.color.passport_title_bar_color_white);
                tinter.setStatusBarTintColor(barColor);
                tinter.setNavigationBarTintColor(barColor);

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccountSdkManager manager = AccountSdkManager.getInstance();
        getClass().getSimpleName();
        // Each resume is paired with onPageEnd in onPause, bracketing the time this page is in the
        // foreground.
        manager.onPageStart();
    }

    @Override
    protected void onPause() {
        // Reported before super.onPause, closing the interval opened in onResume.
        AccountSdkManager.getInstance().onPageEnd();
        super.onPause();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent so the view passes through the overload below and gets
        // fitsSystemWindows applied.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        if (isImmersiveEnabled()) {
            // Makes the root view leave room for the translucent status bar set up in onCreate.
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (isImmersiveEnabled()) {
            view.setFitsSystemWindows(true);
        }
        super.setContentView(view, params);
    }

    /**
     * Final wrapper that returns the subclass decision from allowImmersive; subclasses override
     * that method instead of this one.
     */
    public final boolean isImmersiveEnabled() {
        return allowImmersive();
    }

    /**
     * Returns true and finishes with RESULT_OK and the account name when an account exists.
     * Otherwise it returns false and leaves the activity open. The account type is passed as null.
     */
    protected final boolean returnExistingAccount() {
        boolean logged = false;
        Account logAccount = AccountUtils.getAccount(this);
        if (logAccount != null) {
            logged = true;
            String accountName = logAccount.name;
            finishWithAuthResult(RESULT_OK, accountName, null);
        }
        return logged;
    }

    /**
     * Subclasses return false here to skip the reflective window setup and the fitsSystemWindows
     * change.
     */
    protected boolean allowImmersive() {
        return true;
    }

    @Override
    public final void setCallback(BackPressHandler callback) {
        this.callback = callback;
    }

    @Override
    public final BackPressHandler getCallback() {
        return callback;
    }

    /**
     * Finishes with no account name or type.
     */
    protected final void finishWithResult(int resultCode) {
        finishWithAuthResult(resultCode, null, null);
    }

    protected final void finishWithAuthResult(int resultCode, String name, String type) {
        // Read from the launching intent. The result bundle goes to this response before setResult
        // and finish, so it is delivered before the activity closes.
        AccountAuthenticatorResponse response = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        Bundle result = AccountUtils.buildResult(resultCode, name, type);
        CommonUtils.setAuthenticatorResult(response, result);
        setResult(resultCode);
        finish();
    }
}
