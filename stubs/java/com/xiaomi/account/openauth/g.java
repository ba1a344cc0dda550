/*
 * Stand-in for the OAuth SDK's authorization request (not available here): collects the settings
 * and, when run, issues a fresh random authorization code; only the members this app calls.
 */
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Built as in CommonUtils.getOAuthCode: app id, redirect url, scopes, a flag, the activity holder,
 * a number, the device id (c) and the scope data (b); a(Activity) names the activity and a() runs
 * the request, giving an {@link f}. The settings are kept as given; nothing leaves the device.
 */
public class g {

    private static final SecureRandom RANDOM = new SecureRandom();

    private long appId;
    private String redirectUrl;
    private int[] scopes;
    private boolean flag;
    private a_2 holder;
    private int number;
    private String deviceId;
    private String scopeData;
    private Activity activity;

    public g() {
    }

    public g a(long appId) {
        this.appId = appId;
        return this;
    }

    public g a(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    public g a(int[] scopes) {
        this.scopes = scopes == null ? null : scopes.clone();
        return this;
    }

    public g a(boolean flag) {
        this.flag = flag;
        return this;
    }

    public g a(a_2 holder) {
        this.holder = holder;
        return this;
    }

    public g a(int number) {
        this.number = number;
        return this;
    }

    /** The device id. */
    public g c(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /** The scope data. */
    public g b(String scopeData) {
        this.scopeData = scopeData;
        return this;
    }

    /** The activity the request runs for. */
    public g a(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * Runs the request: issues a new random authorization code (24 random bytes, URL-safe
     * Base64) and returns it as an {@link f}.
     */
    public Object a() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return new f(Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
    }
}
