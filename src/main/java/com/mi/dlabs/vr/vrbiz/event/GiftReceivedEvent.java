/*
 * Event with one flag telling whether receiving the gift succeeded.
 */
package com.mi.dlabs.vr.vrbiz.event;

public class GiftReceivedEvent {
  public boolean isSuccessful;

  public GiftReceivedEvent(boolean isSuccessful) {
    this.isSuccessful = isSuccessful;
  }
}
