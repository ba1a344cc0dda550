/*
 * Event with no payload, signalling that the checked info of locally installed apps changed.
 */
package com.mi.dlabs.vr.commonbiz.event;

public class LocalInstalledAppCheckedInfoChangeEvent {
}
