/*
 * Stand-in for the OAuth SDK's authorisation request (not available here): asks the account for
 * an authorisation code for the client; only the members this app uses.
 */
package com.xiaomi.account.oauth;

import android.accounts.Account;
import android.os.Bundle;
import android.util.Base64;

import com.xiaomi.account.OAuthCallback;

import java.security.SecureRandom;

/**
 * There is no account service on this device to answer asynchronously, so requests run in this
 * process: a signed-in account gets a fresh random code for the client and redirect uri the
 * request names.
 */
public class AuthRequest {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Whether the request is answered later through a callback: never here. */
    public boolean supportsAsync() {
        return false;
    }

    /** Answers through the callback: the same result requestSync gives, with no account. */
    public void requestAsync(OAuthCallback callback, Bundle params, int version, int timeoutSeconds) {
        callback.onResult(issue(params));
    }

    /** The authorisation of the account for the client the params name. */
    public Bundle requestSync(Account account, Bundle params) {
        return issue(params);
    }

    private static Bundle issue(Bundle params) {
        Bundle result = new Bundle();
        if (params.getString("extra_client_id") == null) {
            result.putInt("extra_error_code", 1);
            result.putString("extra_error_description", "no client id");
            return result;
        }
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        result.putString("extra_code", Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        result.putString("extra_redirect_uri", params.getString("extra_redirect_uri"));
        return result;
    }
}
