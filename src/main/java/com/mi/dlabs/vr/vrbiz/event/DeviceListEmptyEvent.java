package com.mi.dlabs.vr.vrbiz.event;

/**
 * 设备列表为空
 */
public class DeviceListEmptyEvent {
}
