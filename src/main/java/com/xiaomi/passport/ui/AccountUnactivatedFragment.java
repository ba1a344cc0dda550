package com.xiaomi.passport.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.passport.data.SessionInfo;
import com.xiaomi.passport.data.SessionManager;

/**
 * The page after an e-mail registration whose account still waits for activation: it names the
 * e-mail the new session was registered with (RegisterByEmailTask keeps it as the session's
 * security key) and holds the resend button, which counts down before it is enabled.
 */
public class AccountUnactivatedFragment extends BaseFragment {
    private static final long RESEND_INTERVAL = 60000L;

    Button resendButton;
    private ResendCountDownTimer resendTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.passport_account_unactivated, container, false);
        TextView summary = (TextView) contentView.findViewById(R.id.passport_unactivated_summary);
        SessionInfo session = SessionManager.getSession();
        summary.setText(getString(R.string.passport_email_reg_success_summary,
                session != null ? session.getSecurityKey() : ""));
        resendButton = (Button) contentView.findViewById(R.id.passport_resend_email);
        resendButton.setEnabled(false);
        resendTimer = new ResendCountDownTimer(this, RESEND_INTERVAL, 1000L);
        resendTimer.start();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        super.onDestroyView();
    }
}
