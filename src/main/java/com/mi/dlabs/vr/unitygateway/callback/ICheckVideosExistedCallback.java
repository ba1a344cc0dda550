/*
 * Reports the result of checking whether videos exist, as an error string and a result string.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface ICheckVideosExistedCallback {
    public void onVideosChecked(String error, String result);
}
