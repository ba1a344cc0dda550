/*
 * Stand-in for the passport SDK's verify-code screen base (not available here): a field for the
 * code sent to a phone, a verify button and a resend button with its countdown; subclasses say
 * how a code is checked and resent. Only the members this app uses.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mi.dlabs.vr.thor.R;

public abstract class AbstractVerifyCodeFragment extends BaseFragment {

    /**
     * The verify steps a register screen has queued. This stand-in shows the code screen in place
     * (the phone screen replaces itself), so none is ever queued and clearing has nothing to drop.
     */
    public static final class VerifyCodeNavigator {
        private VerifyCodeNavigator() {
        }

        public static void clear() {
        }

        public static void reset() {
            clear();
        }

        /** The forgot-password way: the app's own forgot-password page. */
        public static void navigate(Activity activity) {
            com.mi.dlabs.vr.vrbiz.account.VRAccountManager.openForgotPasswordPage(activity);
        }
    }

    /** A short notice that the input is not complete. */
    public static final class Notice {
        private Notice() {
        }

        public static void show(Activity activity) {
            Toast.makeText(activity, R.string.passport_error_empty_vcode, Toast.LENGTH_SHORT).show();
        }
    }

    /** The countdown until a code may be resent. */
    public abstract class ResendCodeTimer extends CountDownTimer {

        public ResendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /** Stops the countdown. */
        public void stop() {
            cancel();
        }

        /** Stops the countdown. */
        public void cancelTimer() {
            cancel();
        }
    }

    protected String phone;
    protected View resendView;
    protected TextView resendButton;
    protected EditText codeInput;
    private ResendCodeTimer resendTimer;

    protected abstract int getLayoutResId();

    public abstract void verifyCode(String phone, String code);

    public abstract void resendVerifyCode(String phone);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            phone = getArguments().getString("phone");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutResId(), container, false);
        codeInput = (EditText) v.findViewById(R.id.et_vcode);
        resendView = v.findViewById(R.id.resend_area);
        resendButton = (TextView) v.findViewById(R.id.btn_resend);
        TextView phoneView = (TextView) v.findViewById(R.id.tv_phone);
        if (phoneView != null) {
            phoneView.setText(phone);
        }
        v.findViewById(R.id.btn_verify).setOnClickListener(view -> onVerifyClicked());
        if (resendButton != null) {
            resendButton.setOnClickListener(view -> {
                resendButton.setEnabled(false);
                resendVerifyCode(phone);
            });
        }
        return v;
    }

    /** Checks the typed code: an empty one shows the field's error. */
    protected void onVerifyClicked() {
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            codeInput.setError(getString(R.string.passport_error_empty_vcode));
            return;
        }
        verifyCode(phone, code);
    }

    /** Starts the 60-second countdown before a code may be resent. */
    protected void startResendTimer() {
        stopTimers(null);
        if (resendButton != null) {
            resendButton.setEnabled(false);
            setResendTimer(new VerifyCodeResendTimer(this, 60000L, 1000L));
            resendTimer.start();
        }
    }

    void setResendTimer(ResendCodeTimer timer) {
        resendTimer = timer;
    }

    /** Stops the countdown, if any; the argument is not used. */
    void stopTimers(Object unused) {
        ResendCodeTimer timer = resendTimer;
        resendTimer = null;
        if (timer != null) {
            timer.cancel();
        }
    }

    /** The ticket the register flow carries in the arguments. */
    protected String getTicketToken() {
        return getArguments() == null ? null : getArguments().getString("ticket_token");
    }

    @Override
    public void onDestroy() {
        stopTimers(null);
        super.onDestroy();
    }
}
