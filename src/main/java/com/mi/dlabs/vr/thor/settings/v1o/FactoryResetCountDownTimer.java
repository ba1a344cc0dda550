package com.mi.dlabs.vr.thor.settings.v1o;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.vr.thor.R;

/**
 * Shows the factory reset confirmation with its confirm button held for the timer's length: the
 * button counts the seconds down and is enabled when the time is up. Closing the dialog early
 * stops the timer.
 */
final class FactoryResetCountDownTimer extends CountDownTimer {
    private final Context context;
    private final MyAlertDialog dialog;
    private boolean shown;

    FactoryResetCountDownTimer(Context context, long millisInFuture, long countDownInterval,
                               MyAlertDialog dialog) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (!shown) {
            dialog.show();
            shown = true;
        } else if (!dialog.isShowing()) {
            cancel();
            return;
        }
        TextView button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setEnabled(false);
        button.setText(context.getString(R.string.factory_reset_confirm_countdown,
                context.getString(R.string.confirm_yes), (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        if (dialog.isShowing()) {
            TextView button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setText(R.string.confirm_yes);
            button.setEnabled(true);
        }
    }
}
