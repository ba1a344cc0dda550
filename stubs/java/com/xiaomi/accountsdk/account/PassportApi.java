/*
 * Stand-in for the account SDK's passport calls (not available here): the account server's
 * addresses (pointed at this machine by the host setting) and the calls the register screens
 * make; the answers come from the sign-in stand-in (com.xiaomi.passport.d.c). Only the members
 * this app uses.
 */
package com.xiaomi.accountsdk.account;

import android.graphics.Bitmap;
import android.util.Pair;

import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.SdkContext;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.d.c;

import java.io.IOException;
import java.security.SecureRandom;

public final class PassportApi {

    /** The account server's addresses. */
    public static final class Urls {
        public static final String BASE_URL = AppConfig.pointed("https://account.xiaomi.com/pass");

        private Urls() {
        }
    }

    public static final String DEFAULT_CAPTCHA_URL = Urls.BASE_URL + "/getCode?icodeType=register";

    private static final SecureRandom RANDOM = new SecureRandom();

    private PassportApi() {
    }

    /** Whether no account uses this email yet. */
    public static boolean isEmailAvailable(String email) throws IOException, InvalidResponseException,
            NeedCaptchaException {
        return !c.a(SdkContext.getApplicationContext()).knows(email);
    }

    /** The captcha image and its identifier; the stand-in signs in without captchas. */
    public static Pair<Bitmap, String> downloadCaptcha(String url) {
        return d.b(url);
    }

    /** A random four-letter suffix for a generated password. */
    public static String fetchPasswordSuffix() throws AccessDeniedException, AuthenticationFailureException,
            IOException, InvalidResponseException {
        StringBuilder suffix = new StringBuilder(4);
        for (int i = 0; i < 4; i++) {
            suffix.append((char) ('a' + RANDOM.nextInt(26)));
        }
        return suffix.toString();
    }
}
