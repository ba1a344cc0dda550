/*
 * Callback through which a component is told that Bluetooth turned on or off.
 */
package com.mi.dlabs.vr.thor.init.v1o;

public interface BLEStatusChangedListener {

    enum BLE_STATUS {
        ON,
        OFF
    }

    void onBLEStatusChanged(BLE_STATUS on);
}
