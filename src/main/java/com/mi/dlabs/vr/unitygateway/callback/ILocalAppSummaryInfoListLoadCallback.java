/*
 * Reports the loading of the local app summary list as an error string and a result string.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface ILocalAppSummaryInfoListLoadCallback {
    void localAppSummaryInfoListLoadedCompleted(String error, String result);
}
