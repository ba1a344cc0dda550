/*
 * Reports changes of OTA state as an int state code.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

public interface IOTAStatusChangedCallback {

    //OTA state
    void  onOTAStatusChanged(int state);
}
