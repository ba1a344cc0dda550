/*
 * Login callback that caches the returned openId into the manager; failures are only logged.
 */
package com.mi.dlabs.vr.login;

import com.mi.dlabs.vr.appsdkservice.data.MiVRAccountInfo;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.callback.LoginCallback;

final class OpenIdUpdateCallback implements LoginCallback {
    private LoginManager manager;

    OpenIdUpdateCallback(LoginManager loginManager) {
        this.manager = loginManager;
    }

    @Override // com.mi.dlabs.vr.callback.LoginCallback
    public final void loginProcessFinished(int result, MiVRAccountInfo miVRAccountInfo) {
        Logger.log(new StringBuilder("loginProcessFinished ").append(miVRAccountInfo != null).append(", errorCode=").append(result).toString());
        // The openId is updated only when account data arrives; a null result leaves the previous
        // value.
        if (miVRAccountInfo != null) {
            this.manager.openId = miVRAccountInfo.getOpenId();
        }
    }
}
