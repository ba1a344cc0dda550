/*
 * Empty event class; an instance carries nothing beyond its type.
 */
package com.mi.dlabs.vr.companionclient.event;

public class EventBLEFailed {
}
