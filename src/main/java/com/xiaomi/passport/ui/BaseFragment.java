/*
 * Base fragment for the passport screens, reading its launch options from the arguments bundle in
 * onCreate: whether the setup-guide variant is shown and which package asked for login. When its
 * activity is a BaseActivity in immersive mode, the root view is padded down by the status-bar
 * height, and in the setup-guide variant the back buttons are chosen by language. While resumed it
 * registers itself as the host's back-press handler, and on pause it clears that registration only
 * if it still holds it. The remaining helpers finish the host with an authenticator result, bind
 * text from AppConfig, and make tracking calls tagged with the setup flag and package name.
 */
package com.xiaomi.passport.ui;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.metrics.AccountSdkManager;
import com.xiaomi.passport.data.AppConfig;
import com.xiaomi.passport.utils.AccountUtils;
import com.xiaomi.passport.utils.StatusBarTinter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BaseFragment extends Fragment implements BackPressHandler {
    /**
     * Package name from the arguments. When it is null or empty, resolvePackageName falls back to
     * the host activity's own package.
     */
    private String packageName;
    /**
     * True when launched for the setup guide. It picks the back buttons here and is collected as
     * onSetupGuide for events; without arguments it stays false.
     */
    protected boolean showSkipLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both fields keep their defaults: false and null.
        if (args != null) {
            showSkipLogin = args.getBoolean("extra_show_skip_login", false);
            packageName = args.getString("androidPackageName");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            // API 19 is the first level with a translucent status bar. The extra top padding keeps
            // content below the bar the activity made translucent.
            if (baseActivity.isImmersiveEnabled() && Build.VERSION.SDK_INT >= 19) {
                StatusBarTinter tinter = new StatusBarTinter(baseActivity);
                StatusBarTinter.StatusBarInsets insets = tinter.getInsets();
                // Only the top padding grows, by the inset added to the existing value; left,
                // right and bottom are kept.
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + insets.getTopInset(true), view.getPaddingRight(), view.getPaddingBottom());
            }
        }

        if (showSkipLogin) {
            // Only language codes are compared, so every Chinese locale shows the text back button
            // and every other language shows the image button. Only one of the two is visible.
            boolean isChineseLang = TextUtils.equals(Locale.getDefault().getLanguage(),
                    Locale.CHINA.getLanguage());
            View miuiProvisionBackBtn = view.findViewById(R.id.btn_miui_provision_back);
            setButtonVisible(miuiProvisionBackBtn, isChineseLang);
            View imageBack = view.findViewById(R.id.image_btn_miui_provision_back);
            setButtonVisible(imageBack, !isChineseLang);
        }
    }

    /**
     * A missing button is skipped. A present one also gets a BackPressListener for this fragment,
     * even when it is hidden.
     */
    private void setButtonVisible(View button, boolean visible) {
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
            button.setOnClickListener(new BackPressListener(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume, so the most recently resumed fragment receives back presses.
        if (getActivity() instanceof AuthCallbackHost) {
            ((AuthCallbackHost) getActivity()).setCallback(this);
        }
        AccountSdkManager manager = AccountSdkManager.getInstance();
        getActivity();
        getClass().getSimpleName();
        manager.onPageStart();
    }

    @Override
    public void onPause() {
        if (getActivity() instanceof AuthCallbackHost) {
            AuthCallbackHost authCallbackHost = (AuthCallbackHost) getActivity();
            // Cleared only if this fragment is still the handler, so a fragment that took over
            // meanwhile keeps its registration.
            if (equals(authCallbackHost.getCallback())) {
                ((AuthCallbackHost) getActivity()).setCallback(null);
            }
        }
        AccountSdkManager.getInstance().onPageEnd();
        super.onPause();
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * Does nothing when detached from an activity. Otherwise it passes a result with no account
     * name or type to the authenticator response, then sets the code and finishes.
     */
    public final void finishWithResultCode(int resultCode) {
        Activity activity = getActivity();
        if (activity != null) {
            AccountAuthenticatorResponse response = activity.getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
            Bundle result = AccountUtils.buildResult(resultCode, null, null);
            CommonUtils.setAuthenticatorResult(response, result);
            activity.setResult(resultCode);
            activity.finish();
        }
    }

    /**
     * Text from AppConfig replaces the layout's text only when it is non-empty. Visibility follows
     * the config's display setting, with visibleDefVal as its default. A null view or id leaves
     * everything unchanged.
     */
    protected static void bindTextView(TextView textView, AppConfig.ConfigId id, boolean visibleDefVal) {
        if (textView != null && id != null) {
            AppConfig appConfig = AppConfig.getInstance();
            String value = appConfig.getText(id);
            boolean visible = appConfig.getDisplay(id, visibleDefVal);
            if (!TextUtils.isEmpty(value)) {
                textView.setText(value);
            }
            textView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected final void trackSetupEvent(String page) {
        // Collects the setup flag, as "true" or "false", and the resolved package name before the
        // tracking call.
        boolean onSetup = showSkipLogin;
        String pkgName = resolvePackageName();
        Map<String, String> params = new HashMap<>();
        params.put("onSetupGuide", String.valueOf(onSetup));
        params.put("package_name", pkgName);
        AccountSdkManager.getInstance().trackEvent();
    }

    protected final void notifyAccountResult(String loginType, boolean success) {
        // Reports the login type and outcome together with the setup flag and the resolved package
        // name.
        CommonUtils.reportRegisterGuide(loginType, success, showSkipLogin, resolvePackageName());
    }

    protected final void trackPageEvent(String eventName) {
        boolean onSetup = showSkipLogin;
        String pkgName = resolvePackageName();
        Map<String, String> params = new HashMap<>();
        params.put("onSetupGuide", String.valueOf(onSetup));
        params.put("package_name", pkgName);
        AccountSdkManager.getInstance().trackEvent();
    }

    protected final void trackActionEvent(String mode) {
        boolean onSetup = showSkipLogin;
        String pkgName = resolvePackageName();
        Map<String, String> params = new HashMap<>();
        params.put("onSetupGuide", String.valueOf(onSetup));
        params.put("package_name", pkgName);
        AccountSdkManager.getInstance().trackEvent();
    }

    protected final String resolvePackageName() {
        // A null or empty packageName falls back to the activity's package. The fragment must be
        // attached here, since getActivity is dereferenced.
        String pkgName = !TextUtils.isEmpty(packageName) ? packageName
                : getActivity().getPackageName();
        return pkgName;
    }
}
