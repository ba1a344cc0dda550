/*
 * Completes loginIfNeeded: it records the openId on success and reports the outcome to the waiting
 * listener.
 */
package com.mi.dlabs.vr.login;

import com.mi.dlabs.vr.appsdkservice.data.MiVRAccountInfo;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.callback.LoginCallback;

final class SdkLoginCallback implements LoginCallback {
    private LoginListener listener;
    private LoginManager manager;

    SdkLoginCallback(LoginManager loginManager, LoginListener loginListener) {
        this.manager = loginManager;
        this.listener = loginListener;
    }

    @Override // com.mi.dlabs.vr.callback.LoginCallback
    public final void loginProcessFinished(int result, MiVRAccountInfo data) {
        boolean z;
        Logger.log(new StringBuilder("doSdkLoginIfNotLogin - loginProcessFinished ").append(data != null).append(", errorCode=").append(result).toString());
        // Only result 0 counts as success. For example, result 0 with data stores the new openId
        // and reports (true, id), while a non-zero result reports false with whatever openId was
        // already cached.
        if (result == 0) {
            z = true;
            if (data != null) {
                this.manager.openId = data.getOpenId();
            }
        } else {
            z = false;
        }
        // A null listener skips the report, but the openId is still stored.
        if (this.listener != null) {
            this.listener.onSdkLoginFinished(z, this.manager.openId);
        }
    }
}
