/*
 * Event pairing a device id with the DeviceStatus loaded for it, both as public fields.
 */
package com.mi.dlabs.vr.vrbiz.event;

import com.mi.dlabs.vr.vrbiz.device.DeviceStatus;

public class DeviceInfoLoadedEvent {
  public String deviceId;
  public DeviceStatus deviceInfo;

  public DeviceInfoLoadedEvent(String deviceId, DeviceStatus deviceInfo) {
    this.deviceId = deviceId;
    this.deviceInfo = deviceInfo;
  }
}
