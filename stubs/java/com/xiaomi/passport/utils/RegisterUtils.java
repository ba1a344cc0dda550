/*
 * Stand-in for the passport SDK's register helpers (not available here): only the members this
 * app uses.
 */
package com.xiaomi.passport.utils;

import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.SendVerifyCodeExceedLimitException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;

import java.io.IOException;

public final class RegisterUtils {

    private RegisterUtils() {
    }

    /** Sends a verify code to the phone (see AccountUtils.requestVerifyCode). */
    public static void requestVerifyCode(String phone, String ticket, String captchaCode) throws IOException,
            AccessDeniedException, AuthenticationFailureException, InvalidResponseException, NeedCaptchaException,
            IllegalDeviceException, SendVerifyCodeExceedLimitException {
        AccountUtils.requestVerifyCode(phone, captchaCode, ticket);
    }
}
