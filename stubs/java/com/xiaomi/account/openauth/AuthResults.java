/*
 * Stand-in for the OAuth SDK's authorisation result (not available here): the values an
 * authorisation bundle carries; only the members this app uses.
 */
package com.xiaomi.account.openauth;

import android.os.Bundle;

/**
 * code is the authorisation code, accessToken the token, errorCode and errorMessage the error
 * (0 and null when there is none).
 */
public class AuthResults {

    public final String code;
    public final String accessToken;
    public final int errorCode;
    public final String errorMessage;

    private AuthResults(String code, String accessToken, int errorCode, String errorMessage) {
        this.code = code;
        this.accessToken = accessToken;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** Reads the result out of an authorisation bundle; null for a null bundle. */
    public static AuthResults fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        return new AuthResults(bundle.getString("extra_code"), bundle.getString("extra_access_token"),
                bundle.getInt("extra_error_code", 0), bundle.getString("extra_error_description"));
    }
}
