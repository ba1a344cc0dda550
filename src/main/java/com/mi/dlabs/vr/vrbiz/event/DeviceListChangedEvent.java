/*
 * Empty marker class, so the type itself is the whole message.
 */
package com.mi.dlabs.vr.vrbiz.event;

public class DeviceListChangedEvent {
}
