/*
 * Receives a package name and its numeric status; 11 signals install failure.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IAppPackageStatusChangeCallback {
    void appPackageStatusChange(String appPackageName, int appPackageStatus);
}
