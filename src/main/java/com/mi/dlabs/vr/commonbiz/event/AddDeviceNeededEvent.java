/*
 * Event with no payload, signalling that a device must be added.
 */
package com.mi.dlabs.vr.commonbiz.event;

public class AddDeviceNeededEvent {
}
