/*
 * Event carrying the message text for a toast.
 */
package com.mi.dlabs.vr.commonbiz.event;

public class UnityShowToastEvent {
    public String message;

    public UnityShowToastEvent(String message) {
        this.message = message;
    }
}
