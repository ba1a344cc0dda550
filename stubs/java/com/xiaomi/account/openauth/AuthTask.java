/*
 * Stand-in for the OAuth SDK's authorisation task (not available here): one step that yields a
 * result; only the members this app uses.
 */
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public interface AuthTask {

    Object execute() throws OperationCanceledException, XMAuthericationException, IOException;
}
