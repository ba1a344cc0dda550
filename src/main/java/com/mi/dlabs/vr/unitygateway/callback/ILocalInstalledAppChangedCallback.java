/*
 * Reports an installed app being added or removed, given by package name.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface ILocalInstalledAppChangedCallback {
    void localInstalledAppInfoAdded(String packageName);
    void localInstalledAppInfoRemoved(String packageName);
}
