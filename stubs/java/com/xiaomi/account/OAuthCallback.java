/*
 * Stand-in for the OAuth SDK's result callback (not available here): told the result of an
 * authorisation or that it was cancelled; only the members this app uses.
 */
package com.xiaomi.account;

import android.os.Bundle;

public interface OAuthCallback {

    void onResult(Bundle result);

    void onCancel();

    /** The base a local callback extends. */
    abstract class OAuthCallbackStub implements OAuthCallback {
    }
}
