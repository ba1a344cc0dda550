/*
 * Reports a brightness value as a float, alongside a package name.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface ISetBrightnessCallback {
    public void setBrightnessCallback(String packageName, float brightness);
}
