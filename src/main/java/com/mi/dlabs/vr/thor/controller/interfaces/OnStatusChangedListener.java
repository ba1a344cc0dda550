/*
 * Callback interface through which a listener receives a new ControllerSettingActivity.STATUS
 * value.
 */
package com.mi.dlabs.vr.thor.controller.interfaces;

import com.mi.dlabs.vr.thor.controller.ControllerSettingActivity;

public interface OnStatusChangedListener {

    void onStatusChanged(ControllerSettingActivity.STATUS newStatus);

}
