/*
 * Receives the result code and account info when a login attempt finishes.
 */
package com.mi.dlabs.vr.callback;

import com.mi.dlabs.vr.appsdkservice.data.MiVRAccountInfo;

public interface LoginCallback {

    public abstract void loginProcessFinished(int resultCode, MiVRAccountInfo userInfo);

}
