/*
 * Builds the password login screen together with its SIM-based registration shortcuts, and routes
 * every clickable view to this fragment's onClick. onCreateView picks one of two layouts from
 * showSkipLogin and stores the found views, some in inherited fields. applyLabels then chooses
 * between the SIM registration area and the down-link button, and between one up-link button and a
 * pair of slot buttons, from the length of pendingPermissionCodes. onClick turns registration
 * clicks into runCallback calls carrying a slot index or a refresh runnable, and hands every other
 * view to the superclass.
 */
package com.xiaomi.passport.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.vr.thor.R;
import com.xiaomi.passport.data.AppConfig.ConfigId;

public class AccountLoginFragment extends LoginBaseFragment {
    private View hasSimCardRegArea;
    Button uplinkRegButton;
    Button slot1RegButton;
    Button slot2RegButton;
    Button downlinkRegButton;
    private TextView registerPromptView;
    TextView regByOtherPhoneView;
    private TextView regViaSmsAlertView;
    private TextView skipLoginButton;
    private View doubleSlotView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The skip button, license box and other-phone link are looked up with null checks below,
        // so either layout may leave them out; every other view is dereferenced directly and must
        // exist in both layouts, or a NullPointerException follows.
        View view = inflater.inflate(this.showSkipLogin ? R.layout.passport_miui_provision_account_login : R.layout.passport_account_login, container, false);
        this.loginPrompt = (TextView) view.findViewById(R.id.login_prompt);
        this.skipLoginButton = (TextView) view.findViewById(R.id.btn_skip_login);
        if (this.skipLoginButton != null) {
            // Only the skip button tracks showSkipLogin here; the layout choice above depends on
            // the same flag.
            this.skipLoginButton.setVisibility(this.showSkipLogin ? View.VISIBLE : View.GONE);
            this.skipLoginButton.setOnClickListener(this);
        }
        CheckBox licenseCheckBox = (CheckBox) view.findViewById(R.id.license);
        if (licenseCheckBox != null) {
            AppUtils.enableLicenseLinks(getActivity(), licenseCheckBox);
            // The listener gets this fragment, so toggling the license box can act on the login
            // fields this method assigns.
            licenseCheckBox.setOnCheckedChangeListener(new LoginFieldsToggleListener(this));
        }
        this.accountNameInput = (PassportGroupEditText) view.findViewById(R.id.et_account_name);
        this.accountNameInput.setItemPosition(PassportGroupEditText.ItemPosition.FirstItem);
        this.passwordInput = (PassportGroupEditText) view.findViewById(R.id.et_account_password);
        this.passwordInput.setItemPosition(PassportGroupEditText.ItemPosition.LastItem);
        this.captchaInput = (PassportGroupEditText) view.findViewById(R.id.et_captcha_code);
        this.captchaImage = (ImageView) view.findViewById(R.id.et_captcha_image);
        this.captchaImage.setOnClickListener(this);
        this.captchaArea = view.findViewById(R.id.et_captcha_area);
        this.showPasswordImage = (ImageView) view.findViewById(R.id.show_password_img);
        this.showPasswordImage.setOnClickListener(this);
        applyPasswordVisibility(this.passwordVisible);
        this.loginButton = (Button) view.findViewById(R.id.btn_login);
        // Clicks on the login button, captcha image, show-password image and forgot-password link
        // are not matched in onClick and fall through to super.onClick.
        this.loginButton.setOnClickListener(this);
        this.registerPromptView = (TextView) view.findViewById(R.id.reg_prompt);
        this.doubleSlotView = view.findViewById(R.id.double_slot_view);
        this.regViaSmsAlertView = (TextView) view.findViewById(R.id.reg_via_sms_alert);
        this.uplinkRegButton = (Button) view.findViewById(R.id.btn_uplink_reg);
        this.uplinkRegButton.setOnClickListener(this);
        this.slot1RegButton = (Button) view.findViewById(R.id.btn_slot1_reg);
        this.slot1RegButton.setOnClickListener(this);
        this.slot2RegButton = (Button) view.findViewById(R.id.btn_slot2_reg);
        this.slot2RegButton.setOnClickListener(this);
        this.downlinkRegButton = (Button) view.findViewById(R.id.btn_downlink_reg);
        this.downlinkRegButton.setOnClickListener(this);
        this.regByOtherPhoneView = (TextView) view.findViewById(R.id.reg_by_other_phone);
        if (this.regByOtherPhoneView != null) {
            this.regByOtherPhoneView.setOnClickListener(this);
        }
        this.forgotPasswordView = (TextView) view.findViewById(R.id.forgot_pwd);
        this.forgotPasswordView.setOnClickListener(this);
        // applyLabels uses this view without a null check, so every layout inflated above must
        // contain it.
        this.hasSimCardRegArea = view.findViewById(R.id.has_sim_card_reg_area);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedViewState) {
        super.onViewCreated(view, savedViewState);
    }

    @Override
    protected final void applyLabels() {
        // Used only as the visible value for the up-link button further down.
        int i = 0;
        super.applyLabels();
        // The SIM area and the down-link button are mutually exclusive: true shows the area and
        // hides the button, and false does the reverse.
        boolean downLinkRegisterEnabled = checkSimRegistration();
        this.hasSimCardRegArea.setVisibility(downLinkRegisterEnabled ? View.VISIBLE : View.GONE);
        this.downlinkRegButton.setVisibility(downLinkRegisterEnabled ? View.GONE : View.VISIBLE);
        if (downLinkRegisterEnabled) {
            int[] numPhone = this.pendingPermissionCodes;
            bindTextView(this.registerPromptView, ConfigId.REGISTER_PROMPT, false);
            bindTextView(this.regViaSmsAlertView, ConfigId.REGISTER_SMS_ALERT, true);
            bindTextView(this.regByOtherPhoneView, ConfigId.ALTERNATE_PHONE_REGISTER, true);
            new RegisterLayoutUpdater(this);
            // A length of exactly 1 gives single-slot mode. A length of 2, for example, hides the
            // up-link button, shows doubleSlotView and labels both slot buttons instead.
            boolean alignDouble = numPhone.length == 1;
            this.doubleSlotView.setVisibility(alignDouble ? View.GONE : View.VISIBLE);
            Button button = this.uplinkRegButton;
            // i is 0 (View.VISIBLE), so the up-link button shows only in the single-slot case.
            int i2 = alignDouble ? i : View.GONE;
            button.setVisibility(i2);
            if (alignDouble) {
                bindTextView(this.uplinkRegButton, ConfigId.UP_LINK_REGISTER_BUTTON, true);
            } else {
                bindTextView(this.slot1RegButton, ConfigId.UP_LINK_SLOT1_REGISTER_BUTTON, true);
                bindTextView(this.slot2RegButton, ConfigId.UP_LINK_SLOT2_REGISTER_BUTTON, true);
            }
        } else {
            bindTextView(this.downlinkRegButton, ConfigId.DOWN_LINK_REGISTER_BUTTON, true);
        }
    }

    @Override
    public void onClick(View view) {
        // The up-link button and the slot-1 button both register with index 0, and slot 2 uses
        // index 1.
        if (view == this.uplinkRegButton) {
            registerWithSlot(0);
        } else if (view == this.slot1RegButton) {
            registerWithSlot(0);
        } else if (view == this.slot2RegButton) {
            registerWithSlot(1);
        } else if (view == this.regByOtherPhoneView) {
            // The other-phone link and the down-link button report the same event name and then
            // start the same refresh runnable.
            notifyAccountResult("click_downLink_reg_btn", false);
            registerByOtherPhone();
        } else if (view == this.downlinkRegButton) {
            notifyAccountResult("click_downLink_reg_btn", false);
            registerByOtherPhone();
        } else if (view == this.skipLoginButton) {
            runPendingAction();
        } else {
            super.onClick(view);
        }
    }

    private void registerWithSlot(int slotIndex) {
        // The slot index is wrapped in a runnable together with this fragment and handed to
        // runCallback.
        runCallback(new SelectCountryRunnable(this, slotIndex));
    }

    @Override
    protected final boolean shouldInterceptBack() {
        return true;
    }

    private void registerByOtherPhone() {
        runCallback(new AccountLoginRefreshRunnable(this));
    }
}
