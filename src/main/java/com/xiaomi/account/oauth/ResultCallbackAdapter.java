/*
 * Adapts OAuthCallback events onto an AuthFuture: a result bundle completes the future, and a
 * cancel fails it with OperationCanceledException. The OAuthBase argument is ignored.
 */
package com.xiaomi.account.oauth;

import android.accounts.OperationCanceledException;
import android.os.Bundle;

import com.xiaomi.account.OAuthCallback;

final class ResultCallbackAdapter extends OAuthCallback.OAuthCallbackStub {
	private OAuthBase.AuthFuture future;

	ResultCallbackAdapter(OAuthBase.AuthFuture authfuture, OAuthBase oauthbase) {
		future = authfuture;
	}

	@Override
	public final void onResult(Bundle bundle) {
		future.setResult(bundle);
	}

	@Override
	public final void onCancel() {
		future.setException(new OperationCanceledException());
	}
}
