/*
 * Event bundling a Context, the VRAppResItem to show and a device type code, all as public mutable
 * fields.
 */
package com.mi.dlabs.vr.vrbiz.event;

import android.content.Context;

import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppResItem;

public class OpenAppDetailEvent {
  public Context context;
  public VRAppResItem item;
  public int deviceType;

  public OpenAppDetailEvent(Context context, VRAppResItem item, int deviceType) {
    this.context = context;
    this.item = item;
    this.deviceType = deviceType;
  }
}
