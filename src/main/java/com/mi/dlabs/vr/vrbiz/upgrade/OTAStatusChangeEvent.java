/*
 * Event posted on the default EventBus with the mapped OTA state and overall progress (0–100).
 */
package com.mi.dlabs.vr.vrbiz.upgrade;

public class OTAStatusChangeEvent {

    public OTAStatusChangeEvent(OTAUpgradeManager.OTAStatus status, int progress) {
        this.status = status;
        this.progress = progress;
    }

    public OTAUpgradeManager.OTAStatus status;

    public int progress;
}
