/*
 * Immutable event holding the previous and the new DeviceRecord, both set in the constructor and
 * exposed through getters. Nothing checks them for null.
 */
package com.mi.dlabs.vr.vrbiz.event;

import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;

public class CurrentDeviceChangedEvent {
  private DeviceRecord mOldDevice;
  private DeviceRecord mNewDevice;

  public CurrentDeviceChangedEvent(DeviceRecord oldDevice, DeviceRecord newDevice) {
    mOldDevice = oldDevice;
    mNewDevice = newDevice;
  }

  public DeviceRecord getOldDevice() {
    return mOldDevice;
  }

  public DeviceRecord getNewDevice() {
    return mNewDevice;
  }
}
