/*
 * Empty marker class with no fields, so receivers react to its type alone.
 */
package com.mi.dlabs.vr.vrbiz.event;

public class InstalledPackageLoadedEvent {
}
