/*
 * Receives a loaded app comment list string, together with a message.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IAppCommentListLoadCallback {

    void appCommentListLoadedCompleted(String unityDetailList, String message);
}
