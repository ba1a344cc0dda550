/*
 * Stand-in for the account SDK's captcha loader (not available here): there is no account server,
 * so no captcha is loaded; only the members this app uses.
 */
package com.xiaomi.accountsdk.account;

import android.graphics.Bitmap;
import android.util.Pair;

public final class d {

    private d() {
    }

    /** Addresses of the account service. */
    public static final class b_2 {

        /** The base that relative captcha paths are joined to; no server stands behind it. */
        public static final String a = "captcha:";

        private b_2() {
        }
    }

    /**
     * The captcha image and its identifier for url. The stand-in signs in without captchas, so
     * both are null: the caller shows an empty captcha.
     */
    public static Pair<Bitmap, String> b(String url) {
        return new Pair<>(null, null);
    }
}
