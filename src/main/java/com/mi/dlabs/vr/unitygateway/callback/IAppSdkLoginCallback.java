/*
 * Reports whether an app SDK login succeeded, along with a code.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IAppSdkLoginCallback {
    void appSdkLoginFinished(boolean success, String code);
}
