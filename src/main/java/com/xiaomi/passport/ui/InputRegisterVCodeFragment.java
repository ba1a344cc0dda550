/*
 * Handles the step where the user enters the SMS code sent to the phone number. It builds on
 * AbstractVerifyCodeFragment, which drives verifyCode, resendVerifyCode and onVerifyClicked.
 * Verification runs a VerifyRegisterPhoneTask, while a resend or a passed captcha runs the inner
 * GetVerifyCodeTask. That task requests a code using the captcha code and token held by a
 * CaptchaDialogController created in onViewCreated, and reacts to the outcome on the UI thread.
 * Each task is held in a field so that a new request cancels the old one and onDestroy cancels
 * both.
 */
package com.xiaomi.passport.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.SendVerifyCodeExceedLimitException;
import com.xiaomi.accountsdk.account.metrics.AccountSdkManager;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.utils.AccountUtils;
import com.xiaomi.passport.utils.ExecutorHolder;

import java.io.IOException;

public class InputRegisterVCodeFragment extends AbstractVerifyCodeFragment implements BackPressHandler, CaptchaDialogController.Callback {
    private GetVerifyCodeTask getVCodeTask;
    private com.xiaomi.passport.verify.VerifyRegisterPhoneTask verifyTask;
    /**
     * Created in onViewCreated and read by GetVerifyCodeTask in both of its phases, so a
     * verify-code request depends on the view having been created.
     */
    private CaptchaDialogController verifyHelper;

    /**
     * Inner task returning 0 on success, 1 for a null phone and most failures, 3 for network
     * errors, 4 when a captcha is needed, and 5 when the send limit is exceeded.
     */
    final class GetVerifyCodeTask extends AsyncTask<Void, Void, Integer> {
        private final String phone;

        public GetVerifyCodeTask(String phone) {
            this.phone = phone;
        }

        @Override
        protected final Integer doInBackground(Void[] nothing) {
            return sendCode();
        }

        @Override
        protected final void onPostExecute(Integer result) {
            // On success, only code 0 starts the resend timer.
            switch (result.intValue()) {
                case 0:
                    InputRegisterVCodeFragment.this.startResendTimer();
                    break;
                case 3:
                    Toast.makeText(InputRegisterVCodeFragment.this.getActivity(), R.string.passport_error_network, 0).show();
                    break;
                // This case clears the captcha input before it is refreshed. Every outcome falls
                // through to refreshCaptcha below.
                case 4:
                    AccountSdkManager.getInstance().reportNeedCaptcha();
                    InputRegisterVCodeFragment.this.verifyHelper.getCaptchaView().clearInput();
                    break;
                case 5:
                    SimpleDialogFragment alert = new SimpleDialogFragment.Builder(1).setMessage(InputRegisterVCodeFragment.this.getString(R.string.passport_send_too_many_code)).build();
                    alert.setPositiveButton(17039370, null);
                    alert.show(InputRegisterVCodeFragment.this.getActivity().getFragmentManager(), "send code exceed limit");
                    break;
                default:
                    // Code 1 lands here; it covers a null phone as well as access-denied,
                    // authentication, invalid-response and illegal-device failures, and is only
                    // logged.
                    AccountLogger.w("InputRegisterVCodeFragm", "GetVerifyCodeTask result is " + result);
                    break;
            }
            // The captcha is refreshed after every outcome, including success.
            InputRegisterVCodeFragment.this.verifyHelper.getCaptchaView().refreshCaptcha();
        }

        private Integer sendCode() {
            // A null phone gives code 1 without any network call.
            if (this.phone == null) {
                return Integer.valueOf(1);
            }
            try {
                // Runs on the background thread and reads the captcha code and token from
                // verifyHelper at the moment of the call.
                AccountUtils.requestVerifyCode(this.phone, InputRegisterVCodeFragment.this.verifyHelper.getCaptchaCode(), InputRegisterVCodeFragment.this.verifyHelper.getCaptchaToken());
                return Integer.valueOf(0);
            } catch (IOException e) {
                AccountLogger.e("InputRegisterVCodeFragm", "GetVerifyCodeTask ", e);
                return Integer.valueOf(3);
            } catch (AccessDeniedException e2) {
                AccountLogger.e("InputRegisterVCodeFragm", "GetVerifyCodeTask ", e2);
                return Integer.valueOf(1);
            } catch (AuthenticationFailureException e3) {
                AccountLogger.e("InputRegisterVCodeFragm", "GetVerifyCodeTask ", e3);
                return Integer.valueOf(1);
            } catch (InvalidResponseException e4) {
                AccountLogger.e("InputRegisterVCodeFragm", "GetVerifyCodeTask ", e4);
                return Integer.valueOf(1);
            } catch (NeedCaptchaException e5) {
                AccountLogger.e("InputRegisterVCodeFragm", "GetVerifyCodeTask ", e5);
                return Integer.valueOf(4);
            } catch (IllegalDeviceException e6) {
                AccountLogger.e("InputRegisterVCodeFragm", "GetVerifyCodeTask ", e6);
                return Integer.valueOf(1);
            } catch (SendVerifyCodeExceedLimitException e7) {
                AccountLogger.e("InputRegisterVCodeFragm", "GetVerifyCodeTask ", e7);
                return Integer.valueOf(5);
            }
        }
    }

    @Override
    protected final int getLayoutResId() {
        // The skip-login flag selects the alternate layout.
        return this.showSkipLogin ? R.layout.passport_miui_provision_input_reg_phone_vcode : R.layout.passport_input_phone_vcode;
    }

    @Override
    protected final void onVerifyClicked() {
        super.onVerifyClicked();
        notifyAccountResult("click_check_verify_code_btn", false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment is passed as the Callback, so the controller reports captcha events to
        // onCaptchaPassed, onCaptchaDismissed and onCaptchaRefreshed.
        this.verifyHelper = new CaptchaDialogController(getActivity(), this);
        // The resend control starts hidden.
        if (this.resendView != null) {
            this.resendView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tasks are cancelled so that their post-execute code does not touch the activity or
        // verifyHelper after destruction.
        if (this.getVCodeTask != null) {
            this.getVCodeTask.cancel(true);
            this.getVCodeTask = null;
        }
        if (this.verifyTask != null) {
            this.verifyTask.cancel(true);
            this.verifyTask = null;
        }
    }

    @Override
    public final void verifyCode(String phone, String code) {
        // Cancelling the earlier verification keeps only the latest one.
        if (this.verifyTask != null) {
            this.verifyTask.cancel(true);
        }
        // The ticket token comes from getTicketToken, and the change-phone action is handled by
        // VisitDownLinkClickListener.
        this.verifyTask = new com.xiaomi.passport.verify.VerifyRegisterPhoneTask.Builder(getActivity(), false, this.showSkipLogin, getTicketToken()).setPhone(phone).setCode(code).setChangePhoneListener(new VisitDownLinkClickListener(this)).build();
        this.verifyTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[0]);
    }

    @Override
    public final void resendVerifyCode(String phone) {
        // The resend click is reported before the request starts.
        notifyAccountResult("click_resend_verify_code_btn", false);
        sendVerifyCode(phone);
    }

    @Override
    public final void onCaptchaPassed() {
        // After a captcha passes, the code is re-sent to the phone held by the base fragment, not
        // to a number passed in.
        sendVerifyCode(this.phone);
    }

    @Override
    public final void onCaptchaDismissed() {
        this.verifyHelper.dismiss();
    }

    @Override
    public final void onCaptchaRefreshed() {
        this.verifyHelper.refresh();
    }

    private void sendVerifyCode(String phone) {
        // Cancelling the earlier send keeps only one request in flight from this fragment.
        if (this.getVCodeTask != null) {
            this.getVCodeTask.cancel(true);
        }
        this.getVCodeTask = new GetVerifyCodeTask(phone);
        this.getVCodeTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[0]);
    }

    @Override
    public final boolean handleBackPressed() {
        // Back is always consumed; the confirmation dialog's listener decides whether this step is
        // left.
        com.getkeepsafe.relinker.AppUtils.showConfirmDialog(getActivity(), getString(R.string.passport_wait_for_sms_prompt), new VCodeDialogFinishListener(this));
        return true;
    }
}
