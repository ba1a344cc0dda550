package com.xiaomi.passport.ui;

final class PhoneLoginSubmitRunnable implements Runnable {

    private PhoneAccountLoginFragment fragment;
    private String password;
    private String account;
    private String captchaCode;

    PhoneLoginSubmitRunnable(PhoneAccountLoginFragment fragment, String account, String password, String captchaCode) {
        this.fragment = fragment;
        this.account = account;
        this.password = password;
        this.captchaCode = captchaCode;
    }

    @Override
    public final void run() {
        // accountName and serviceId are read when this runs, not at construction, so later changes
        // on the fragment apply.
        fragment.loginWithPassword(account, password, captchaCode, fragment.accountName, fragment.serviceId);

    }
}
