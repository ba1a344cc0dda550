/*
 * Event with a single tag string, set once in the constructor.
 */
package com.mi.dlabs.vr.vrbiz.event;

public class BackToTopEvent {

  public String tag;

  public BackToTopEvent(String tag) {
    this.tag = tag;
  }
}
