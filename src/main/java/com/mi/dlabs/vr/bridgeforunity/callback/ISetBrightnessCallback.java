/*
 * Reports a brightness change as a JSON string plus its float value.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

public interface ISetBrightnessCallback {
    void setBrightnessCallback(String brightnessDataJson, float brightnessValue);
}
