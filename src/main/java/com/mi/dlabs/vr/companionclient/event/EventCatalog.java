/*
 * Final class that declares no members and cannot be subclassed.
 */
package com.mi.dlabs.vr.companionclient.event;

public final class EventCatalog {
}
