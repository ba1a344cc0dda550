/*
 * Receives a loaded captcha and shows its bitmap on the login fragment.
 */
package com.xiaomi.passport.ui;

import android.graphics.Bitmap;
import android.util.Pair;

import com.xiaomi.passport.verify.CaptchaLoadTask.CaptchaCallback;

final class LoginCaptchaCallback implements CaptchaCallback {
    private LoginBaseFragment fragment;

    LoginCaptchaCallback(LoginBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCaptchaLoaded(Pair<Bitmap, String> captcha) {
        // A null result leaves the old image and accountName unchanged. Otherwise the pair's
        // second value becomes the accountName that LoginRunnable sends with a password login.
        if (null != captcha) {
            this.fragment.captchaImage.setImageBitmap(captcha.first);
            this.fragment.accountName = captcha.second;
        }
    }

}
