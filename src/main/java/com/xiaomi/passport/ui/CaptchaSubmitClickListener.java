/*
 * Click handler for confirming the captcha. An empty code puts an error on the input field;
 * otherwise it clears that error and passes control to the fragment's registration request.
 */
package com.xiaomi.passport.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mi.dlabs.vr.thor.R;

final class CaptchaSubmitClickListener implements View.OnClickListener {
    private CaptchaDialogController controller;
    CaptchaSubmitClickListener(CaptchaDialogController controller){
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        EditText captchaInput = controller.getCaptchaInput();
        // Does nothing when the input view cannot be found.
        if (captchaInput != null) {
            if (TextUtils.isEmpty(controller.getCaptchaCode())) {
                captchaInput.setError(controller.context.getString(R.string.passport_error_empty_captcha_code));
            } else {
                captchaInput.setError(null);
                controller.fragment.onRegisterRequested();
            }
        }
    }

}
