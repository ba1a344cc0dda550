/*
 * Describes a change to local apps: the package names it affects, the kind of change as an
 * EventType, and optional extra text. The two-argument constructor leaves extraData null, so
 * receivers must handle a missing value.
 */
package com.mi.dlabs.vr.vrbiz.event;

import java.util.Collection;

public class LocalAppChangedEvent {
  public enum EventType {
    INSTALL, UNINSTALL, NEW_DOWNLOAD, DOWNLOADING, DOWNLOADED, STATUS_CHANGED, REFRESH_SUMMARY,
    REFRESH_UNINSTALLED_APP, SHOULD_UPGRADE, ALL_RELOAD, AUTO_INSTALL_FAILED, REFRESH_APP_LIST,

  }

  public String extraData;
  public Collection<String> packageNames;
  public EventType type;

  public LocalAppChangedEvent(Collection<String> packageNames, EventType type, String extraData) {
    this.packageNames = packageNames;
    this.type = type;
    this.extraData = extraData;
  }

  public LocalAppChangedEvent(Collection<String> packageNames, EventType type) {
    this.packageNames = packageNames;
    this.type = type;
  }
}
