/*
 * Stand-in for the OAuth SDK's authorization request (not available here): takes the settings
 * and, when run, issues a fresh random authorization code; only the members this app calls.
 */
package com.xiaomi.account.openauth;

import android.app.Activity;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Built as in CommonUtils.getOAuthCode: app id, redirect url, scopes, a flag, the activity holder,
 * a number, the device id (c) and the scope data (b); a(Activity) names the activity and a() runs
 * the request, giving an {@link f}. Nothing leaves the device, so the settings are not kept.
 */
public class g {

    private static final SecureRandom RANDOM = new SecureRandom();

    public g a(long appId) {
        return this;
    }

    public g a(String redirectUrl) {
        return this;
    }

    public g a(int[] scopes) {
        return this;
    }

    public g a(boolean flag) {
        return this;
    }

    public g a(a_2 holder) {
        return this;
    }

    public g a(int number) {
        return this;
    }

    /** The device id. */
    public g c(String deviceId) {
        return this;
    }

    /** The scope data. */
    public g b(String scopeData) {
        return this;
    }

    /** The activity the request runs for. */
    public g a(Activity activity) {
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
