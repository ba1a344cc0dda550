/*
 * Event with no payload, signalling that the user must log in.
 */
package com.mi.dlabs.vr.commonbiz.event;

public class LoginNeededEvent {
}
