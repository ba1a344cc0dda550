/*
 * Stand-in for the account SDK's account calls (not available here): the captcha address and the
 * password reset, answered by the sign-in stand-in (com.xiaomi.passport.d.c); only the members
 * this app uses.
 */
package com.xiaomi.accountsdk.account;

import android.text.TextUtils;

import com.xiaomi.accountsdk.account.exception.InvalidParameterException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.passport.d.c;

import java.io.IOException;

public final class AccountApi {

    public static final class ApiUrls {
        public static final String CAPTCHA_URL = PassportApi.DEFAULT_CAPTCHA_URL;

        private ApiUrls() {
        }
    }

    private AccountApi() {
    }

    /**
     * Sets a new password for a known user. The identity token must be there (the reset page
     * hands it out); an unknown user or an empty password is refused as an invalid parameter.
     */
    public static void resetPassword(String userId, String newPassword, String authToken, String postHint,
            String slh) throws IOException, InvalidResponseException, InvalidParameterException,
            AccessDeniedException, AuthenticationFailureException {
        if (TextUtils.isEmpty(authToken)) {
            throw new AuthenticationFailureException("no identity token");
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(newPassword)
                || !c.a(SdkContext.getApplicationContext()).setPassword(userId, newPassword)) {
            throw new InvalidParameterException("unknown user or empty password");
        }
    }
}
