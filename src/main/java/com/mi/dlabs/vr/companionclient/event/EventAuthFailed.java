/*
 * Event type with no fields, so only its class carries information.
 */
package com.mi.dlabs.vr.companionclient.event;

public class EventAuthFailed {
}
