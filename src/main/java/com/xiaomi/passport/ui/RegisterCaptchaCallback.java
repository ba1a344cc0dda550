/*
 * Receives a loaded captcha for the phone-registration fragment.
 */
package com.xiaomi.passport.ui;

import android.graphics.Bitmap;
import android.util.Pair;

import com.xiaomi.passport.verify.CaptchaLoadTask.CaptchaCallback;

final class RegisterCaptchaCallback implements CaptchaCallback {
    private InputRegisterPhoneFragment fragment;

    RegisterCaptchaCallback(InputRegisterPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCaptchaLoaded(Pair<Bitmap, String> captcha) {
        // A null result keeps the previous image and ticketToken. Otherwise the bitmap is shown
        // and the pair's second value becomes the ticketToken.
        if (null != captcha) {
            fragment.captchaImage.setImageBitmap(captcha.first);
            fragment.ticketToken = captcha.second;
        }
    }

}
