/*
 * Stand-in for the account SDK's captcha-needed error (not available here); only the members this
 * app calls.
 */
package com.xiaomi.accountsdk.account.exception;

/**
 * The sign-in needs a captcha, found at getCaptchaUrl().
 */
public class NeedCaptchaException extends Exception {

    private final String captchaUrl;

    public NeedCaptchaException(String captchaUrl) {
        super("captcha needed");
        this.captchaUrl = captchaUrl;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }
}
