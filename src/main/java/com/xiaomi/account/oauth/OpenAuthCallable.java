/*
 * AuthTask wrapper that runs another task and converts its raw result with AuthResults.fromBundle;
 * the OAuthBase argument is not kept.
 */
package com.xiaomi.account.oauth;

import android.accounts.OperationCanceledException;
import android.os.Bundle;

import com.xiaomi.account.openauth.AuthResults;
import com.xiaomi.account.openauth.AuthTask;
import com.xiaomi.account.openauth.XMAuthericationException;

import java.io.IOException;

final class OpenAuthCallable implements AuthTask {
	private AuthTask delegate;

	OpenAuthCallable(OAuthBase paramOAuthBase,
			AuthTask delegate) {
		this.delegate = delegate;
	}

	@Override
	public final Object execute() throws OperationCanceledException,
			XMAuthericationException, IOException {
		// The delegate has to return a Bundle or the cast throws ClassCastException; its checked
		// exceptions pass through unchanged.
		return AuthResults.fromBundle((Bundle) delegate.execute());
	}
}
