/*
 * Stand-in for the OAuth SDK's authoriser base (not available here): the client settings, the
 * account to authorise and the future an authorisation runs in; only the members this app uses.
 */
package com.xiaomi.account.oauth;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.xiaomi.account.OAuthCallback;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.passport.accountmanager.i;

import java.lang.ref.WeakReference;
import java.util.concurrent.FutureTask;

/**
 * The account is the one the stand-in account manager holds; adding one opens no page here, so
 * authorising with no signed-in account ends in XMAuthericationException.
 */
public class OAuthBase {

    final long clientId;
    final String redirectUri;
    private final Context context;

    public OAuthBase(Context context, long clientId, String redirectUri) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
    }

    /** Adds the scopes and other settings of this client to the request's params. */
    void fillRequestParams(AuthRequest request, Bundle params) {
        params.putString("extra_client_id", String.valueOf(clientId));
        params.putString("extra_redirect_uri", redirectUri);
    }

    /** The signed-in account, or null. */
    Account getAccount() {
        return i.a(context).currentAccount();
    }

    /** Asks the user to add an account: there is no add-account page for this stand-in. */
    void addAccount(Activity activity) {
    }

    @SuppressWarnings("unchecked")
    private static java.util.concurrent.Callable<Bundle> asBundleCall(java.util.concurrent.Callable<?> call) {
        return (java.util.concurrent.Callable<Bundle>) call;
    }

    /**
     * One authorisation: authorize runs on a worker (AuthRunnable) and ends the future with the
     * result bundle or an error.
     */
    abstract class AuthFuture extends FutureTask<Bundle> {

        final WeakReference<Activity> activityRef;
        AuthRequest request;
        OAuthCallback callback;

        AuthFuture(Activity activity) {
            super(asBundleCall(new NullCallable(OAuthBase.this)));
            this.activityRef = new WeakReference<>(activity);
            this.request = new AuthRequest();
            this.callback = new ResultCallbackAdapter(this, OAuthBase.this);
        }

        abstract void authorize(AuthRequest request, OAuthCallback callback)
                throws RemoteException, XMAuthericationException;

        void setResult(Bundle result) {
            set(result);
        }

        @Override
        protected void setException(Throwable t) {
            super.setException(t);
        }
    }
}
