/*
 * Runs a password login for an account already bound to a phone number. Its identity comes from
 * the arguments read in onCreate: user id, name, phone, ticket token and service id. The
 * forgot-password link puts userId and ticketToken into WebView cookies and opens a reset page
 * under request code 256. If that page returns a complete NotificationAuthResult, the fragment
 * starts the account registration action with reset arguments under request code 16. Back presses
 * show a restart-registration confirm dialog instead of leaving.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.AccountUrls;
import com.xiaomi.accountsdk.account.data.NotificationAuthResult;

public class RegisteredNotRecycledPhoneLoginFragment extends LoginBaseFragment {
    /**
     * These stay null or false when no arguments bundle is passed, because onCreate only fills
     * them from arguments.
     */
    private boolean isUplinkReg;
    private String phone;
    private String ticketToken;
    private String userId;
    private String username;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // serviceId is a LoginBaseFragment field and keeps its earlier value when arguments
            // are null.
            this.serviceId = args.getString("extra_service_id");
            this.userId = args.getString("extra_user_id");
            this.username = args.getString("extra_username");
            this.phone = args.getString("extra_phone");
            this.ticketToken = args.getString("extra_ticket_token");
            this.isUplinkReg = args.getBoolean("extra_is_uplink_reg");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // showSkipLogin selects the provisioning layout variant, so both layouts must contain
        // every id looked up below.
        View rootView = inflater.inflate(this.showSkipLogin ? R.layout.passport_miui_provision_registered_not_recycle_phone_login : R.layout.passport_registered_not_recycle_phone_login, container, false);
        this.loginButton = (Button) rootView.findViewById(R.id.btn_login);
        this.loginButton.setOnClickListener(this);
        this.forgotPasswordView = (TextView) rootView.findViewById(R.id.forgot_pwd);
        this.forgotPasswordView.setOnClickListener(this);
        this.passwordInput = (PassportGroupEditText) rootView.findViewById(R.id.et_account_password);
        this.passwordInput.setItemPosition(PassportGroupEditText.ItemPosition.SingleItem);
        this.showPasswordImage = (ImageView) rootView.findViewById(R.id.show_password_img);
        this.showPasswordImage.setOnClickListener(this);
        // The password starts hidden.
        applyPasswordVisibility(false);
        this.captchaInput = (PassportGroupEditText) rootView.findViewById(R.id.et_captcha_code);
        this.captchaInput.setItemPosition(PassportGroupEditText.ItemPosition.SingleItem);
        this.captchaImage = (ImageView) rootView.findViewById(R.id.et_captcha_image);
        this.captchaArea = rootView.findViewById(R.id.et_captcha_area);
        ((TextView) rootView.findViewById(R.id.user_id)).setText(getString(R.string.passport_registered_phone_user_ID, new Object[]{this.userId}));
        ((TextView) rootView.findViewById(R.id.user_name)).setText(getString(R.string.passport_registered_phone_user_name, new Object[]{this.username}));
        ((ImageView) rootView.findViewById(R.id.avatar)).setImageBitmap(AppUtils.getCachedAvatar(getActivity(), this.userId));
        return rootView;
    }

    protected final void attemptLogin() {
        String psw = this.passwordInput.getText().toString();
        String captcha = null;
        // A hidden captcha input leaves captcha null.
        if (this.captchaInput.getVisibility() == View.VISIBLE) {
            captcha = this.captchaInput.getText().toString();
        }
        // The password is checked first, and the captcha only once a password exists. Example:
        // password "abc", captcha input hidden, captcha area visible. Then captcha stays null,
        // TextUtils.isEmpty(null) is true, and the captcha error is shown.
        if (TextUtils.isEmpty(psw)) {
            this.passwordInput.setError(getString(R.string.passport_error_empty_pwd));
        } else if (this.captchaArea.getVisibility() == 0 && TextUtils.isEmpty(captcha)) {
            this.captchaInput.setError(getString(R.string.passport_error_empty_captcha_code));
        } else {
            // userId, not the phone, is passed as the login id. accountName comes from
            // LoginBaseFragment.
            loginWithPassword(this.userId, psw, captcha, this.accountName, this.serviceId);
        }
    }

    public void onClick(View v) {
        if (v == this.forgotPasswordView) {
            // The click is reported together with isUplinkReg before any cookie work.
            notifyAccountResult("click_forgot_password_btn", this.isUplinkReg);
            // Hand the user identity to the reset-password page through cookies
            CookieSyncManager.createInstance(getActivity());
            CookieManager cookieManager = CookieManager.getInstance();
            // This clears every cookie in the shared WebView store, not only this account's,
            // before the two values are set.
            cookieManager.removeAllCookie();
            // buildCookie returns null for a null userId or ticketToken, and that null is passed
            // straight to setCookie.
            cookieManager.setCookie(AccountUrls.Domain.ACCOUNT_URL, buildCookie("userId", this.userId));
            cookieManager.setCookie(AccountUrls.Domain.ACCOUNT_URL, buildCookie("ticketToken", this.ticketToken));
            // Flushes the cookie store before the reset page is started.
            CookieSyncManager.getInstance().sync();
            // The phone is URL-encoded into the query. The result comes back to onActivityResult
            // as request 256, and showSkipLogin is carried into the sign-in intent.
            startActivityForResult(CommonUtils.buildSignInIntentWithSkip(getActivity(), "https://login.example/pass/auth/resetPassword?user=" + Uri.encode(this.phone), this.serviceId, false, null, this.showSkipLogin), 256);
            return;
        }
        super.onClick(v);
    }

    protected final void trackLoginClick() {
        trackSetupEvent("login_by_registered_not_recycled_phone");
        trackActionEvent("login_by_registered_not_recycled_phone");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, or another request code, is ignored here.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            // Only request 256 with RESULT_OK reaches this point.
            NotificationAuthResult authResult = (NotificationAuthResult) data.getParcelableExtra("notification_auth_end");
            if (authResult != null) {
                String userId = authResult.userId;
                String extHashMac = authResult.extHashMac;
                String userIdMac = authResult.userIdMac;
                String userDataHint = authResult.userDataHint;
                // All four values must be non-empty; any null or empty one means nothing further
                // happens.
                if (!(TextUtils.isEmpty(userId) || TextUtils.isEmpty(extHashMac) || TextUtils.isEmpty(userIdMac) || TextUtils.isEmpty(userDataHint))) {
                    Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG");
                    // The extras are built from the four auth values plus this fragment's own
                    // arguments.
                    intent.putExtras(InputRegisterPasswordFragment.createResetArguments(userId, extHashMac, userIdMac, userDataHint, getArguments()));
                    // setPackage restricts the implicit action to this app's own package.
                    intent.setPackage(getActivity().getPackageName());
                    // This method does not handle request 16 when it returns.
                    startActivityForResult(intent, 16);
                }
            }
        }
    }

    protected final void onLoginSucceeded() {
        // Fires once login succeeds, with the same event name for setup and action tracking.
        trackSetupEvent("login_success_by_registered_not_recycled_phone");
        trackActionEvent("login_success_by_registered_not_recycled_phone");
    }

    private static String buildCookie(String key, String value) {
        // Example: key "userId" and value "42" give a string starting "userId=42" followed by
        // domain and path attributes. A null value gives null.
        return value == null ? null : key + "=" + value + "; domain = login.example; path=/";
    }

    public final boolean handleBackPressed() {
        // Returns true so the press is treated as consumed, and the dialog listener receives this
        // fragment.
        AppUtils.showConfirmDialog(getActivity(), getString(R.string.passport_restart_register_prompt), new AccountLoginRedirectListener(this));
        return true;
    }
}
