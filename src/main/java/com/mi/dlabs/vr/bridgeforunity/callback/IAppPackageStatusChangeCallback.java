/*
 * Receives a package name together with an int code for its status change.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

public interface IAppPackageStatusChangeCallback {

    void appPackageStatusChange(String packageName, int type);
}
