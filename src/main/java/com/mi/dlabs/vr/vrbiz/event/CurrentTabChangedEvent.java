/*
 * Event carrying the index of the tab that became current.
 */
package com.mi.dlabs.vr.vrbiz.event;

public class CurrentTabChangedEvent {
  public int tabIndex;

  public CurrentTabChangedEvent(int tabIndex) {
    this.tabIndex = tabIndex;
  }
}
