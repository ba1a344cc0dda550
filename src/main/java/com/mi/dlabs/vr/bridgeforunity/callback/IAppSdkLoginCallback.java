/*
 * Reports how an SDK login ended: a success flag plus an error code string.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

public interface IAppSdkLoginCallback {
    void appSdkLoginFinished(boolean success, String errorCode);
}
