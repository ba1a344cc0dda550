/*
 * Stand-in for the account SDK's wrong-password error (not available here); only the members this
 * app calls.
 */
package com.xiaomi.accountsdk.account.exception;

/**
 * The password was wrong. getCaptchaUrl() is the captcha to show before the next try, or null.
 */
public class InvalidCredentialException extends Exception {

    private final String captchaUrl;

    public InvalidCredentialException(String message, String captchaUrl) {
        super(message);
        this.captchaUrl = captchaUrl;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }
}
