/*
 * Carries a token-refresh result from VRAccountManager back to the AccountSsoModifier that
 * requested it and to that caller's status listener.
 */
package com.mi.dlabs.vr.vrbiz.account.sso;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.modifier.ServerCallModifier;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;

final class ServiceTokenRefreshCallback implements VRAccountManager.TokenResultCallback {
    private final ServerCallModifier.StatusListener callback;
    private final AccountSsoModifier ssoModifier;

    private ServiceTokenRefreshCallback(AccountSsoModifier accountSsoModifier, ServerCallModifier.StatusListener statusListener) {
        this.ssoModifier = accountSsoModifier;
        this.callback = statusListener;
    }

    public static VRAccountManager.TokenResultCallback create(AccountSsoModifier accountSsoModifier, ServerCallModifier.StatusListener statusListener) {
        return new ServiceTokenRefreshCallback(accountSsoModifier, statusListener);
    }

    @Override // com.mi.dlabs.vr.vrbiz.account.VRAccountManager.TokenResultCallback
    public final void onTokenResult(boolean success, String serviceToken, String security) {
        // Only a successful refresh overwrites the modifier's token and security, which later
        // cookie, signing and decrypt calls read. On failure the old values stay.
        if (success) {
            Logger.info("MiSSOCallModifier service token refreshed successfully");
            this.ssoModifier.serviceToken = serviceToken;
            this.ssoModifier.security = security;
        } else {
            Logger.info("MiSSOCallModifier service token refreshed failed");
        }
        // The listener, when present, is told the outcome in both cases, including failure.
        if (this.callback != null) {
            this.callback.onChanged(success);
        }
    }
}
