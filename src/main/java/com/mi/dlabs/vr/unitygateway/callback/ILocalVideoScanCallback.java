/*
 * Signals, with no data, that a local video scan has finished.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface ILocalVideoScanCallback {
    void localVideoScanCompleted();
}
