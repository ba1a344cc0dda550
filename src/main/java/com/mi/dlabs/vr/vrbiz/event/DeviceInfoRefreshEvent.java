/*
 * Field-less marker class, so its type alone carries the meaning.
 */
package com.mi.dlabs.vr.vrbiz.event;

public class DeviceInfoRefreshEvent {
}
