/*
 * Callback MyControlView implements to receive PlayerManager playback status changes.
 */
package com.mi.dlabs.vr.thor.app.utils;

public interface OnStatusChangedListener {
    void onStatusChanged(PlayerManager.STATUS status);
}
