/*
 * Shows the phone-number form of the login screen. It inflates a layout with a region-code
 * selector, phone field, password, optional captcha and register entry points, and it hides the
 * account-name field of LoginBaseFragment. The region comes from the last saved country ISO and
 * number in the passport_login_account preferences. The user can change it through the area-code
 * activity (request 4096). updateRegion resolves it into an AreaCodeInfo and falls back to the CN
 * entry. attemptLogin checks the inputs in order and hands the formatted number, password and
 * captcha to runCallback. The static helpers open the other-ways login, the register-ways dialog
 * and email registration.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.passport.data.AppConfig;
import com.xiaomi.passport.utils.AreaCodeUtils;
import com.xiaomi.passport.widget.AppDialog;

import java.util.Locale;

public class PhoneAccountLoginFragment extends LoginBaseFragment {
    TextView loginByOtherWaysView;
    Button registerButton;

    private TextView regSmsAlertView;
    private TextView regPromptView;
    private TextView skipLoginView;

    /**
     * The resolved region, set by updateRegion. While it is null, attemptLogin sends the number
     * exactly as typed.
     */
    private AreaCodeUtils.AreaCodeInfo regionInfo2;

    /**
     * putBoolean writes into this fragment's own arguments bundle, and that same bundle is then
     * given to the new LoginBaseFragment. The new fragment shares the callback and replaces this
     * one.
     */
    static void showLoginByOtherWays(PhoneAccountLoginFragment fragment) {
        LoginBaseFragment loginFragment = new LoginBaseFragment();
        Bundle arguments = fragment.getArguments();
        arguments.putBoolean("login_except_phone", true);
        loginFragment.setArguments(arguments);
        loginFragment.setCallback(fragment.callback);
        com.getkeepsafe.relinker.AppUtils.replaceFragment(fragment.getActivity(), loginFragment, false);
    }

    /**
     * The SIM choices depend on checkSimRegistration and on how many pendingPermissionCodes there
     * are. With one code, a single uplink button is shown; with two, both slot buttons get
     * configured labels; any other count throws. Without SIM registration, both slot buttons are
     * hidden.
     */
    static void showRegisterWaysDialog(PhoneAccountLoginFragment fragment) {
        View view = LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.passport_reg_by_other_ways_dialog, null);
        AppDialog dialog = new AppDialog.AppDialogBuilder(fragment.getActivity())
                .setTitle(R.string.passport_select_reg_ways_title).setCustomView(view).create();
        Button slot1Button = (Button) view.findViewById(R.id.reg_by_slot1);
        Button slot2Button = (Button) view.findViewById(R.id.reg_by_slot2);
        if (fragment.checkSimRegistration()) {
            if (fragment.pendingPermissionCodes != null && fragment.pendingPermissionCodes.length == 1) {
                slot1Button.setText(R.string.passport_uplink_reg);
                slot2Button.setVisibility(View.GONE);
                bindTextView(slot1Button, AppConfig.ConfigId.UP_LINK_REGISTER_BUTTON, true);
            } else {
                if (fragment.pendingPermissionCodes == null || fragment.pendingPermissionCodes.length != 2) {
                    throw new IllegalStateException("this should not happen!");
                }
                bindTextView(slot1Button, AppConfig.ConfigId.UP_LINK_SLOT1_REGISTER_BUTTON, true);
                bindTextView(slot2Button, AppConfig.ConfigId.UP_LINK_SLOT2_REGISTER_BUTTON, true);
            }
        } else {
            slot1Button.setVisibility(View.GONE);
            slot2Button.setVisibility(View.GONE);
        }
        // Each listener receives the dialog together with the fragment.
        slot1Button.setOnClickListener(new PhoneLoginFirstOptionListener(fragment, dialog));
        slot2Button.setOnClickListener(new PhoneLoginSecondOptionListener(fragment, dialog));
        Button otherPhoneButton = (Button) view.findViewById(R.id.reg_by_other_phone);
        bindTextView(otherPhoneButton, AppConfig.ConfigId.DOWN_LINK_REGISTER_BUTTON, true);
        otherPhoneButton.setOnClickListener(new RegLinkClickListener(fragment, dialog));
        view.findViewById(R.id.reg_by_email).setOnClickListener(new DismissAfterActionListener(fragment, dialog));
        dialog.show();
    }

    /**
     * Copies this fragment's arguments into the registration intent, adds register index 4 and
     * limits the intent to this app's package. The result comes back with request code 16.
     */
    static void startEmailRegister(PhoneAccountLoginFragment fragment) {
        fragment.trackPageEvent("visit_email_reg_page");
        fragment.trackActionEvent("click_reg_btn");
        Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG");
        intent.putExtras(fragment.getArguments());
        int emailType = com.xiaomi.passport.RegisterTypes.EMAIL;
        intent.putExtra("register_type_index", 4);
        intent.setPackage(fragment.getActivity().getPackageName());
        fragment.startActivityForResult(intent, 16);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Uses the provisioning layout when showSkipLogin is set. The skip-login and license views
        // are optional, which is why they are null-checked below.
        View view = inflater.inflate(showSkipLogin ?
                R.layout.passport_miui_provision_phone_account_login :
                R.layout.passport_phone_account_login, group, false);

        this.loginPrompt = (TextView) view.findViewById(R.id.login_prompt);

        this.skipLoginView = (TextView) view.findViewById(R.id.btn_skip_login);
        if (this.skipLoginView != null) {
            this.skipLoginView.setVisibility(showSkipLogin ? View.VISIBLE : View.GONE);
            this.skipLoginView.setOnClickListener(this);
        }

        final CheckBox license = (CheckBox) view.findViewById(R.id.license);
        if (license != null) {
            com.getkeepsafe.relinker.AppUtils.enableLicenseLinks(getActivity(), license);
            license.setOnCheckedChangeListener(new PhoneLoginCheckListener(this));
        }

        this.accountNameInput = (PassportGroupEditText) view.findViewById(R.id.et_account_name);
        // The account-name field is hidden and the phone area shown instead, so login reads
        // phoneAccountInput, not accountNameInput.
        this.accountNameInput.setVisibility(View.GONE);

        this.phoneAccountArea = (View) view.findViewById(R.id.phone_account_name_area);
        this.phoneAccountArea.setVisibility(View.VISIBLE);

        this.phoneRegionIso = (TextView) view.findViewById(R.id.phone_region_iso);
        this.phoneRegionIso.setOnClickListener(this);

        this.phoneAccountInput = (EditText) view.findViewById(R.id.phone_account_name);
        this.passwordInput = (PassportGroupEditText) view.findViewById(R.id.et_account_password);
        this.passwordInput.setItemPosition(PassportGroupEditText.ItemPosition.LastItem);
        this.captchaInput = (PassportGroupEditText) view.findViewById(R.id.et_captcha_code);
        this.captchaInput.setItemPosition(PassportGroupEditText.ItemPosition.SingleItem);
        this.captchaImage = (ImageView) view.findViewById(R.id.et_captcha_image);
        this.captchaImage.setOnClickListener(this);
        this.captchaArea = (View) view.findViewById(R.id.et_captcha_area);
        this.showPasswordImage = (ImageView) view.findViewById(R.id.show_password_img);
        this.showPasswordImage.setOnClickListener(this);
        // Brings the password field and its icon in line with the current passwordVisible state.
        applyPasswordVisibility(this.passwordVisible);
        this.loginButton = (Button) view.findViewById(R.id.btn_login);
        this.loginButton.setOnClickListener(this);

        this.loginByOtherWaysView = (TextView) view.findViewById(R.id.login_by_other_ways);
        this.loginByOtherWaysView.setOnClickListener(this);
        this.forgotPasswordView = (TextView) view.findViewById(R.id.forgot_pwd);
        this.forgotPasswordView.setOnClickListener(this);

        this.regPromptView = (TextView) view.findViewById(R.id.reg_prompt);
        this.regSmsAlertView = (TextView) view.findViewById(R.id.reg_via_sms_alert);
        this.registerButton = (Button) view.findViewById(R.id.btn_reg);
        this.registerButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Initialises AreaCodeUtils before updateRegion looks up any area code.
        AreaCodeUtils.init(getActivity().getApplicationContext());
        SharedPreferences prefs = getActivity().getSharedPreferences("passport_login_account", Context.MODE_PRIVATE);
        String lastCountryIso = prefs.getString("last_login_country_iso", null);
        String lastPhoneNum = prefs.getString("last_login_phone_num", null);
        // The saved region and number are used only if both are present. Otherwise regionInfo
        // keeps its current value, and updateRegion still resolves it, falling back to CN.
        if (!TextUtils.isEmpty(lastCountryIso) && !TextUtils.isEmpty(lastPhoneNum)) {
            regionInfo = lastCountryIso;
            this.phoneAccountInput.setText(lastPhoneNum);
            // Places the cursor after the restored number.
            this.phoneAccountInput.setSelection(lastPhoneNum.length());
        }
        updateRegion(regionInfo);
    }

    @Override
    protected final void applyLabels() {
        super.applyLabels();

        this.bindTextView(this.regPromptView, AppConfig.ConfigId.REGISTER_PROMPT, false);

        // The SMS alert is shown only when SIM registration is available; otherwise it is hidden.
        // The register prompt is always bound.
        if (checkSimRegistration()) {
            this.bindTextView(this.regSmsAlertView, AppConfig.ConfigId.REGISTER_SMS_ALERT, true);
            new PhoneLoginConnectivityListener(this);
        } else {
            this.regSmsAlertView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the area-code picker changes the region, and it is re-resolved at
        // once.
        if (requestCode == 4096 && Activity.RESULT_OK == resultCode) {
            regionInfo = data.getStringExtra("country_iso");
            updateRegion(regionInfo);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the phone-specific views here. Any other view falls through to
        // LoginBaseFragment.onClick.
        if (view == this.loginByOtherWaysView) {
            trackSetupEvent("phone_login_click_use_other_ways_btn");
            runCallback(new PhoneLoginResetRunnable(this));
            return;
        } else if (view == this.registerButton) {
            runCallback(new PhoneLoginRefreshRunnable(this));
            return;
        } else if (view == this.phoneRegionIso) {
            // Passes the skip-login flag on and limits the intent to this app's package.
            Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_AREA_CODE");
            intent.putExtra("extra_show_skip_login", showSkipLogin);
            intent.setPackage(getActivity().getPackageName());
            startActivityForResult(intent, 4096);
            return;
        } else if (view == this.skipLoginView) {
            runPendingAction();
            return;
        }
        super.onClick(view);
    }

    @Override
    protected final void attemptLogin() {
        // The checks run in order: an empty number, then an unformattable number, then an empty
        // password, then an empty captcha. The first failure puts an error on its field and stops.
        // The captcha is checked only while its area is visible. For example, if the number and
        // password are filled and the captcha area is hidden, the runnable gets a null captcha.
        final String account;
        final String userName = this.phoneAccountInput.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            this.phoneAccountInput.setError(getString(R.string.passport_error_empty_username));
        } else {
            if (regionInfo2 != null) {
                account = AreaCodeUtils.formatPhoneNumber(userName, regionInfo2);
                if (TextUtils.isEmpty(account)) {
                    this.phoneAccountInput.setError(getString(R.string.passport_error_invalid_phone_num));
                    return;
                }
            } else {
                account = userName;
            }
            final String password = this.passwordInput.getText().toString();
            if (TextUtils.isEmpty(password)) {
                this.passwordInput.setError(getString(R.string.passport_error_empty_pwd));
            } else {
                final String captchaCode;
                if (this.captchaArea.getVisibility() == View.VISIBLE) {
                    captchaCode = this.captchaInput.getText().toString();
                    if (TextUtils.isEmpty(captchaCode)) {
                        this.captchaInput.setError(getString(R.string.passport_error_empty_captcha_code));
                        return;
                    }
                } else {
                    captchaCode = null;
                }
                runCallback(new PhoneLoginSubmitRunnable(this, account, password, captchaCode));
            }
        }
    }

    private void updateRegion(String countryIso) {
        // An empty ISO looks up CN directly. A code with no entry returns null and falls back to
        // CN, so regionInfo2 ends up non-null as long as the CN entry exists.
        this.regionInfo2 = AreaCodeUtils.getAreaCodeInfo(TextUtils.isEmpty(countryIso) ? Locale.CHINA.getCountry() : countryIso);
        if (this.regionInfo2 == null) {
            this.regionInfo2 = AreaCodeUtils.getAreaCodeInfo(Locale.CHINA.getCountry());
        }

        // From API 17 on, the text is forced left-to-right so that the "+" stays in front of the
        // digits in right-to-left locales.
        if (Build.VERSION.SDK_INT >= 17) {
            this.phoneRegionIso.setTextDirection(View.TEXT_DIRECTION_LTR);
            this.phoneRegionIso.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
        // For example, a phoneCode of 44 is shown as +44.
        this.phoneRegionIso.setText("+" + this.regionInfo2.phoneCode);
    }

    @Override
    protected final boolean shouldInterceptBack() {
        return true;
    }
}
