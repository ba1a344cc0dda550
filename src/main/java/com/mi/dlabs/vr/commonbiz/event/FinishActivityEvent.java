/*
 * Event with no payload, posted as a signal to finish an activity.
 */
package com.mi.dlabs.vr.commonbiz.event;

public class FinishActivityEvent {
}
