/*
 * Fetches a captcha image off the main thread, then shows it in the controller's dialog and stores
 * the token that comes with it. The background step returns a pair: its first item is used as the
 * bitmap and its second as the token string. The UI step only changes the controller while its
 * dialog is still showing.
 */
package com.xiaomi.passport.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Pair;
import android.widget.ImageView;

import com.mi.dlabs.vr.thor.R;
import com.xiaomi.accountsdk.account.PassportApi;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.utils.AccountUtils;

final class CaptchaLoadTask extends AsyncTask {
    private CaptchaDialogController controller;
    private final String captchaUrl;
    CaptchaLoadTask(CaptchaDialogController controller, String captchaUrl){
        this.controller = controller;
        this.captchaUrl = captchaUrl;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // falls back to the default captcha address when none was given
        return AccountUtils.getCaptcha(captchaUrl != null ? captchaUrl : PassportApi.DEFAULT_CAPTCHA_URL);
    }

    @Override
    protected final void onPostExecute(Object result){
        Pair captchaResult = (Pair) result;
        if (captchaResult == null) {
            AccountLogger.w("CaptchaDialogController", "captcha result is null");
            return;
        }

        // If the dialog was dismissed or never shown, the loaded result is dropped without
        // updating the controller.
        if (controller.dialog != null && controller.dialog.isShowing()) {
            ImageView captchaView = (ImageView) controller.dialog.getWindow().getDecorView().findViewById(R.id.et_captcha_image);
            if (captchaView != null) {
                captchaView.setImageBitmap((Bitmap) captchaResult.first);
                controller.captchaToken = (String) captchaResult.second;
            } else {
                // With no image view to hold it, the bitmap is recycled so its pixel memory is
                // freed at once.
                if (captchaResult.first != null) {
                    ((Bitmap) captchaResult.first).recycle();
                }
            }
        }
    }
}
