/*
 * Stand-in for the passport SDK's captcha dialog (not available here): asks for a captcha in a
 * dialog (an image, loaded by ui.CaptchaLoadTask, and a field) and tells its Callback what the
 * user did; only the members this app uses.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.passport.utils.ExecutorHolder;

/**
 * A captcha is required once the server asked for one (showDialog); the code and token are read
 * from the dialog's field and the last loaded image.
 */
public class CaptchaDialogController {

    /** Told what the user did with the captcha, and how the code it guards went. */
    public interface Callback {
        default void onCaptchaPassed() {
        }

        default void onCaptchaDismissed() {
        }

        default void onCaptchaRefreshed() {
        }

        default void onRegisterRequested() {
        }

        default void onCodeSent() {
        }

        default void onCodeVerified() {
        }
    }

    /** The captcha part of the dialog. */
    public final class CaptchaView {
        public void clearInput() {
            EditText input = getCaptchaInput();
            if (input != null) {
                input.setText("");
            }
        }

        public void refreshCaptcha() {
            CaptchaDialogController.this.refreshCaptcha(null);
        }
    }

    final Context context;
    final Callback fragment;
    Dialog dialog;
    String captchaToken;
    private boolean captchaRequired;

    public CaptchaDialogController(Activity activity, Callback callback) {
        this.context = activity;
        this.fragment = callback;
    }

    public CaptchaView getCaptchaView() {
        return new CaptchaView();
    }

    public boolean isCaptchaRequired() {
        return captchaRequired;
    }

    /** Shows the captcha dialog and loads a captcha. */
    public void showDialog() {
        captchaRequired = true;
        if (dialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.passport_captcha_dialog, null);
            view.findViewById(R.id.et_captcha_image).setOnClickListener(new CaptchaRefreshClickListener(this, null));
            dialog = new AlertDialog.Builder(context).setView(view).create();
            dialog.setOnCancelListener(d -> fragment.onCaptchaDismissed());
            view.findViewById(R.id.btn_captcha_submit).setOnClickListener(new CaptchaSubmitClickListener(this));
        }
        dialog.show();
        refreshCaptcha(null);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismiss() {
        dismissDialog();
    }

    /** Loads a new captcha from url, or the default one for null. */
    void refreshCaptcha(String url) {
        new CaptchaLoadTask(this, url).executeOnExecutor(ExecutorHolder.getExecutor());
    }

    public void refresh() {
        refreshCaptcha(null);
    }

    EditText getCaptchaInput() {
        return dialog == null ? null : (EditText) dialog.findViewById(R.id.et_captcha_code);
    }

    public String getCaptchaCode() {
        EditText input = getCaptchaInput();
        return input == null ? null : input.getText().toString();
    }

    public String getCaptchaToken() {
        return captchaToken;
    }

}
