/*
 * Callable whose call always throws IllegalStateException, so any path reaching it fails loudly;
 * its OAuthBase argument is ignored.
 */
package com.xiaomi.account.oauth;

import java.util.concurrent.Callable;

final class NullCallable implements Callable<Object> {
	
	NullCallable(OAuthBase paramOAuthBase){}
	
	@Override
	public final Object call() {
		throw new IllegalStateException(
				"this should never be called");
		
	}
}
