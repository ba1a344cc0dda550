/*
 * Stand-in for the account SDK's authenticator response (not available here): the answer channel
 * of an account request; only the members this app calls.
 */
package com.xiaomi.accounts;

import android.os.Bundle;

/**
 * The app only checks for this type and hands it a result or an error; it never makes one, so
 * how an answer is delivered is left to whoever does.
 */
public abstract class AccountAuthenticatorResponse {

    /** Delivers the result. */
    public abstract void a(Bundle result);

    /** Delivers an error, e.g. code 4 with "canceled". */
    public abstract void a(int errorCode, String errorMessage);
}
