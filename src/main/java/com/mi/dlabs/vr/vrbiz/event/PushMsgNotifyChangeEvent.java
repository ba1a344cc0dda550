/*
 * Empty marker class, so its type alone is the signal.
 */
package com.mi.dlabs.vr.vrbiz.event;

public class PushMsgNotifyChangeEvent {
}
