/*
 * Login callback used after the service restarts; it stores the recovered openId through the
 * parent's manager.
 */
package com.mi.dlabs.vr.login;

import com.mi.dlabs.vr.appsdkservice.data.MiVRAccountInfo;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.callback.LoginCallback;

final class RetryOpenIdCallback implements LoginCallback {
    private ServiceDiedCallback parent;

    RetryOpenIdCallback(ServiceDiedCallback serviceDiedCallback) {
        this.parent = serviceDiedCallback;
    }

    @Override // com.mi.dlabs.vr.callback.LoginCallback
    public final void loginProcessFinished(int result, MiVRAccountInfo data) {
        Logger.log(new StringBuilder("loginProcessFinished ").append(data != null).append(", errorCode=").append(result).toString());
        // A null result leaves the manager's openId unchanged, so a later service restart retries
        // the login.
        if (data != null) {
            this.parent.manager.openId = data.getOpenId();
        }
    }
}
