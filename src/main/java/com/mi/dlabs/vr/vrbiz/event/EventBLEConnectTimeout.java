/*
 * Empty marker class with no data, so receivers act on its type alone.
 */
package com.mi.dlabs.vr.vrbiz.event;

public class EventBLEConnectTimeout {
}
