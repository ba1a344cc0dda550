/*
 * Runnable that shows the captcha area, clears any captcha text already typed, and fetches a new
 * captcha so the user must answer a fresh one.
 */
package com.xiaomi.passport.ui;

import android.view.View;

final class PhoneFieldResetRunnable implements Runnable {

    private InputRegisterPhoneFragment fragment;

    PhoneFieldResetRunnable(InputRegisterPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.captchaArea.setVisibility(View.VISIBLE);
        fragment.captchaEdit.setText(null);
        fragment.fetchCaptcha();
    }
}
