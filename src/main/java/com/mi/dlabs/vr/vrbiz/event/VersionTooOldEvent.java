/*
 * Empty marker class, so its type alone is the message.
 */
package com.mi.dlabs.vr.vrbiz.event;

public class VersionTooOldEvent {
}
