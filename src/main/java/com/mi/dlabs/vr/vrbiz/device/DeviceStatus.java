/*
 * Holds a mutable snapshot of one device's reported state. The empty constructor gives an online,
 * logged-in status with no data. The payload constructor copies ROM version, channel, battery,
 * Wi-Fi SSID and account status, and leaves them unset when the payload is null.
 */
package com.mi.dlabs.vr.vrbiz.device;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelDeviceInfoValue;

public class DeviceStatus {
    public boolean online = true;
    public boolean grayUpgradeAvailable = false;
    public String romVersion;
    public String channel;
    public int battery;
    public boolean loggedIn = true;
    public String wifiSsid;

    public String accountStatus;

    public DeviceStatus() {

    }

    public DeviceStatus(VRChannelDeviceInfoValue.VRChannelDeviceInfoValueItem deviceInfo) {
        if (deviceInfo != null) {
            this.romVersion = deviceInfo.rom_versionName;
            this.channel = deviceInfo.channel;
            this.battery = deviceInfo.battery;
            this.wifiSsid = deviceInfo.wifiSSID;
            this.accountStatus = deviceInfo.account_status;
        }
    }
}
