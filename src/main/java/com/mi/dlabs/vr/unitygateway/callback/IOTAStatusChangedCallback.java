/*
 * Reports an OTA status change as a bare int code.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IOTAStatusChangedCallback {
    void onOTAStatusChanged(int status);
}
