/*
 * Serializable event naming the package of the app to start.
 */
package com.mi.dlabs.vr.vrbiz.event;

import java.io.Serializable;

public class StartAppEvent implements Serializable {
  public String packageName;

  public StartAppEvent(String packageName) {
    this.packageName = packageName;
  }
}
