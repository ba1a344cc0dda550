/*
 * Deferred password login for the fragment, holding the typed user name, password and captcha
 * code.
 */
package com.xiaomi.passport.ui;

final class LoginRunnable implements Runnable {
    private String captchaCode;
    private LoginBaseFragment fragment;
    private String password;
    private String userName;

    LoginRunnable(LoginBaseFragment fragment, String userName, String password, String captchaCode) {
        this.fragment = fragment;
        this.userName = userName;
        this.password = password;
        this.captchaCode = captchaCode;
    }

    public final void run() {
        // accountName and serviceId are read from the fragment when this runs, not at
        // construction, so a captcha loaded in between is used.
        this.fragment.loginWithPassword(this.userName, this.password, this.captchaCode, this.fragment.accountName, this.fragment.serviceId);
    }
}
