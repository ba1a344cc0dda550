/*
 * Signals, with no data, that a scan for local videos has finished.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

public interface ILocalVideoScanCallback {
    void localVideoScanCompleted();
}
