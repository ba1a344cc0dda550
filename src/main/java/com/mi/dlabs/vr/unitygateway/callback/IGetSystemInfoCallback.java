/*
 * Receives system information one kind per call: account info, device name, free and total
 * storage, and ROM version with changelog.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IGetSystemInfoCallback {

    void onGetAccountInfo(String info);

    void onGetDeviceInfo(String devicename);

    void onGetStorageInfo(long free, long total);

    void onGetRomVersionAndChangelog(String romVersion, String changelog);
}
