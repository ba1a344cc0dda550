/*
 * Handles the first registration step: it reads a phone number, and a captcha code while the
 * captcha area is visible, then starts a RegistrationTask that requests a verification code. The
 * country used to format the number starts as "CN" in onCreate and changes when the area code
 * picker, started from onClick with request code 1, returns RESULT_OK to onActivityResult. On
 * success the task runs ShowVCodeFragmentRunnable with the formatted phone, and on retry it runs
 * PhoneFieldResetRunnable. Tapping the captcha image reloads it through a CaptchaLoadTask whose
 * result goes to RegisterCaptchaCallback.
 */
package com.xiaomi.passport.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.AccountApi;
import com.xiaomi.passport.utils.AreaCodeUtils;
import com.xiaomi.passport.utils.ExecutorHolder;
import com.xiaomi.passport.verify.CaptchaLoadTask;
import com.xiaomi.passport.verify.RegistrationTask;

public class InputRegisterPhoneFragment extends BaseFragment implements View.OnClickListener {
    private TextView areaCodeView;
    private Button nextButton;
    PassportGroupEditText captchaEdit;
    private RegistrationTask sendCodeTask;
    ImageView captchaImage;
    private CaptchaLoadTask captchaTask;
    View captchaArea;
    String ticketToken;
    private EditText phoneEdit;
    private AreaCodeUtils.AreaCodeInfo countryInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AreaCodeUtils is initialised with the application context before the first country
        // lookup.
        AreaCodeUtils.init(getActivity().getApplicationContext());
        // getPhoneNumber treats a null countryInfo as meaning the number needs no formatting.
        this.countryInfo = AreaCodeUtils.getAreaCodeInfo("CN");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        if (this.showSkipLogin) {
            v = inflater.inflate(R.layout.passport_miui_provision_input_reg_phone, container, false);
        } else {
            v = inflater.inflate(R.layout.passport_input_reg_phone, container, false);
        }
        this.areaCodeView = (TextView) v.findViewById(R.id.tv_area_code);
        this.nextButton = (Button) v.findViewById(R.id.btn_phone_next);
        this.phoneEdit = (EditText) v.findViewById(R.id.ev_phone);
        this.captchaEdit = (PassportGroupEditText) v.findViewById(R.id.et_captcha_code);
        this.captchaEdit.setItemPosition(PassportGroupEditText.ItemPosition.SingleItem);
        this.captchaImage = (ImageView) v.findViewById(R.id.et_captcha_image);
        this.captchaImage.setOnClickListener(this);
        this.captchaArea = v.findViewById(R.id.et_captcha_area);
        // The phone field takes focus first, and the keyboard is shown for it in onResume.
        this.phoneEdit.requestFocus();
        this.phoneEdit.setOnFocusChangeListener(new PhoneFocusChangeListener(this));
        this.areaCodeView.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        // Shows the country as "name(+code)"; for example, a country named China with phone code
        // 86 is shown as "China(+86)".
        updateAreaCode();
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the area code picker; only RESULT_OK (-1) changes the country, so a
        // cancelled pick keeps the previous one.
        switch (requestCode) {
            case 1:
                if (-1 == resultCode) {
                    this.countryInfo = AreaCodeUtils.getAreaCodeInfo(data.getStringExtra("country_iso"));
                    updateAreaCode();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this.nextButton) {
            // This event is reported on every click, even when the phone number is then rejected.
            notifyAccountResult("click_send_verify_code_btn", false);
            String phone = getPhoneNumber();
            // Stays null while the captcha area is hidden, so the request is then sent without a
            // captcha code.
            String captchaCode = null;
            // A null phone means getPhoneNumber has already set the field's error, so the click
            // does nothing more.
            if (!TextUtils.isEmpty(phone)) {
                // An empty captcha is rejected only while the captcha area is shown, and then no
                // request is sent.
                if (this.captchaArea.getVisibility() == View.VISIBLE) {
                    captchaCode = this.captchaEdit.getText().toString();
                    if (TextUtils.isEmpty(captchaCode)) {
                        this.captchaEdit.setError(getString(R.string.passport_error_empty_captcha_code));
                        return;
                    }
                }
                String ticketToken = this.ticketToken;
                // Cancelling the earlier request keeps only the latest click's result.
                if (this.sendCodeTask != null) {
                    this.sendCodeTask.cancel(true);
                }
                // The success runnable gets the formatted number, not the raw field text.
                this.sendCodeTask = new RegistrationTask.RegistrationTaskBuilder(getActivity()).setResultProvider(new RegisterVerifyCodeTask(this, phone, captchaCode, ticketToken)).setOnSuccess(new ShowVCodeFragmentRunnable(this, phone)).setOnRetry(new PhoneFieldResetRunnable(this)).build();
                this.sendCodeTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[0]);
            }
        } else if (v == this.areaCodeView) {
            // setPackage limits this action to activities in this app's own package. The
            // skip-login flag is passed along, and request code 1 is the one onActivityResult
            // handles.
            Intent i = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_AREA_CODE");
            i.putExtra("extra_show_skip_login", this.showSkipLogin);
            i.setPackage(getActivity().getPackageName());
            startActivityForResult(i, 1);
        } else if (v == this.captchaImage) {
            fetchCaptcha();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.getkeepsafe.relinker.AppUtils.showSoftInput(getActivity(), this.phoneEdit, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.getkeepsafe.relinker.AppUtils.showSoftInput(getActivity(), this.phoneEdit, false);
    }

    @Override
    public void onDestroy() {
        // Both tasks are cancelled so their results are not delivered after the fragment is gone.
        if (this.sendCodeTask != null) {
            this.sendCodeTask.cancel(true);
            this.sendCodeTask = null;
        }
        if (this.captchaTask != null) {
            this.captchaTask.cancel(true);
            this.captchaTask = null;
        }
        super.onDestroy();
    }

    /**
     * Returns null after setting a field error when the text is empty or cannot be formatted,
     * returns the raw text when no country is known, and otherwise returns the number formatted
     * for countryInfo.
     */
    final String getPhoneNumber() {
        String phone = this.phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            this.phoneEdit.setError(getString(R.string.passport_error_empty_phone_num));
            return null;
        } else if (this.countryInfo == null) {
            return phone;
        } else {
            String formattedPhone = AreaCodeUtils.formatPhoneNumber(phone, this.countryInfo);
            if (!TextUtils.isEmpty(formattedPhone)) {
                return formattedPhone;
            }
            this.phoneEdit.setError(getString(R.string.passport_wrong_phone_number_format));
            return null;
        }
    }

    private void updateAreaCode() {
        this.areaCodeView.setText(this.countryInfo.countryName + "(+" + this.countryInfo.phoneCode + ")");
    }

    /**
     * Loads a captcha image from CAPTCHA_URL and passes the result to RegisterCaptchaCallback. The
     * task is kept in a field so that onDestroy can cancel it.
     */
    final void fetchCaptcha() {
        this.captchaTask = new CaptchaLoadTask.CaptchaLoadTaskBuilder().setUrl(AccountApi.ApiUrls.CAPTCHA_URL).setCallback(new RegisterCaptchaCallback(this)).build();
        this.captchaTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[0]);
    }
}
