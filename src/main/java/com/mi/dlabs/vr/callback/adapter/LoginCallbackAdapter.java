/*
 * Wraps a LoginCallback in the account service's binder callback stub, so a login result arriving
 * over IPC is passed on to the app's callback.
 */
package com.mi.dlabs.vr.callback.adapter;

import com.mi.dlabs.vr.appsdkservice.IVRAccountLoginCallback;
import com.mi.dlabs.vr.appsdkservice.data.MiVRAccountInfo;
import com.mi.dlabs.vr.callback.LoginCallback;

public final class LoginCallbackAdapter extends IVRAccountLoginCallback.Stub {
    private LoginCallback callback;

    public LoginCallbackAdapter(LoginCallback callback, String appId) {
        this.callback = callback;
    }

    @Override
    public final void loginFinished(int resultCode, MiVRAccountInfo userInfo) {
        // A null callback is allowed; the result is then dropped.
        if (callback != null) {
            callback.loginProcessFinished(resultCode, userInfo);
        }
    }
}
