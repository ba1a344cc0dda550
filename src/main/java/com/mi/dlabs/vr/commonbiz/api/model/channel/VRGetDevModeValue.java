/*
 * Upstream reply holding the device's dev mode as a string.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

public class VRGetDevModeValue extends VRChannelUpStreamValue {

    public static class VRGetDevModeValueItem {
        public String devMode;
    }

    public VRGetDevModeValueItem data;
}
