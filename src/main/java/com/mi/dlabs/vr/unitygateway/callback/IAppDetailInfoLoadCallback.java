/*
 * Receives loaded app detail info as a string, with a message.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IAppDetailInfoLoadCallback {

    void appDetailInfoLoadedCompleted(String unityDetailInfo, String message);
}
