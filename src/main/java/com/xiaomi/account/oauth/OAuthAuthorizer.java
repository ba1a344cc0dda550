/*
 * AuthFuture that authorizes a request through the request's asynchronous path when it offers one.
 * Otherwise it runs the request synchronously against the current account, first asking the owner
 * to add an account when none exists.
 */
package com.xiaomi.account.oauth;

import android.accounts.Account;
import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.xiaomi.account.OAuthCallback;
import com.xiaomi.account.openauth.XMAuthericationException;

final class OAuthAuthorizer extends OAuthBase.AuthFuture {
    private OAuthBase owner;

    private Bundle params;

    OAuthAuthorizer(OAuthBase owner, Activity activity,
            Bundle params) {
    	// AuthFuture is an inner class of OAuthBase, so its constructor has to be invoked
    	// qualified with the owning instance.
    	owner.super(activity);
        this.owner = owner;
        this.params = params;
    }

    @Override
    final void authorize(AuthRequest request, OAuthCallback callback)
            throws RemoteException, XMAuthericationException {
    	// The caller's bundle is changed in place: the client id goes in as a string, then
    	// owner.fillRequestParams receives that same bundle before either request path.
    	params.putString("extra_client_id", String.valueOf(owner.clientId));
    	params.putString("extra_redirect_uri", owner.redirectUri);
    	owner.fillRequestParams(request, params);
        if (request.supportsAsync()) {
            request.requestAsync(callback, params, 1, 5);
        } else {
            Account account = owner.getAccount();
            if (account == null) {
            	// The account is looked up again after addAccount, and a second miss throws below
            	// instead of calling the callback.
            	owner.addAccount(activityRef.get());
            	account = owner.getAccount();
            }
            if (account == null){
            	throw new XMAuthericationException("Xiaomi Account not Login");
            }else{
            	callback.onResult(request.requestSync(account, params));
            }
        }
    }
}
