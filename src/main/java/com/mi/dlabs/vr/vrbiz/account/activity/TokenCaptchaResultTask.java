/*
 * Ends LoginDynamicTokenActivity with result code 1 and the captcha URL under
 * EXTRA_STEP2_NEED_CAPTCHA_URL, after closing its progress dialog under the usual guard.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.content.Intent;

final class TokenCaptchaResultTask implements Runnable {

    private LoginDynamicTokenActivity activity;
    private String captchaUrl;

    TokenCaptchaResultTask(final LoginDynamicTokenActivity activity, final String captchaUrl) {
        this.activity = activity;
        this.captchaUrl = captchaUrl;
    }

    @Override
    public final void run() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing() &&
                !activity.isFinishing()) {
            activity.progressDialog.dismiss();
        }

        // 需要图形验证码时把验证码地址交回上一个界面
        final Intent intent = new Intent();
        intent.putExtra("EXTRA_STEP2_NEED_CAPTCHA_URL", captchaUrl);
        // setResult has to come before finish, or the caller does not receive this code and
        // intent.
        activity.setResult(1, intent);
        activity.finish();
    }

}
