/*
 * Holds the id of one device so it can be passed around as an event object.
 */
package com.mi.dlabs.vr.thor.upgrade.v1o;

public class DeviceAddedEvent {
    /**
     * ota的设备deviceId
     */
    String deviceId;

    public DeviceAddedEvent(String deviceId) {
        this.deviceId = deviceId;
    }
}
