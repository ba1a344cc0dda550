/*
 * Runs an AuthFuture's authorization on whatever thread executes it, and sends any Throwable into
 * the future instead of letting it escape the thread.
 */
package com.xiaomi.account.oauth;

final class AuthRunnable implements Runnable {

    private OAuthBase.AuthFuture future;

    AuthRunnable(OAuthBase.AuthFuture t) {
        future = t;
    }

    @Override
    public final void run() {
        try {
            if (future.request != null) {
            	future.authorize(future.request, future.callback);
            }
        } catch (Throwable e) {
        	future.setException(e);
        }

    }
}
