/*
 * Upstream channel reply describing one device. The single item in data holds its channel, account
 * status, controller, locale, battery, launcher and ROM versions and Wi-Fi network, while
 * VRChannelUpStreamValue supplies the reply code.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

/**
 * 查询设备信息
 */

public class VRChannelDeviceInfoValue extends VRChannelUpStreamValue {


    public static class VRChannelDeviceInfoValueItem {
        public String channel;
        public String capabilities;
        public String account_status;
        public String controller;
        public String locale;
        public int battery;
        public int launcher_versionCode;
        public String launcher_versionName;
        public String rom_versionName;
        public String wifiSSID;
    }

    public VRChannelDeviceInfoValueItem data;
}
