/*
 * Click handler that asks the controller to reload the captcha, passing on the string it was built
 * with unchanged.
 */
package com.xiaomi.passport.ui;

import android.view.View;

final class CaptchaRefreshClickListener implements View.OnClickListener {
    private CaptchaDialogController controller;
    private final String argument;

    CaptchaRefreshClickListener(CaptchaDialogController controller, String argument){
        this.controller = controller;
        this.argument = argument;
    }

    @Override
    public final void onClick(View v) {
        controller.refreshCaptcha(argument);
    }
}
