/*
 * Background task posted by PollHandler every 2 seconds. It resends the fetch command from
 * otaInfoJson(true) without a channel key, and its reply goes to NoopCallback, where it is only
 * logged.
 */
package com.mi.dlabs.vr.vrbiz.upgrade;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.constant.Timeouts;

final class SendStatusTask implements Runnable {

    private final OTAUpgradeManager manager;

    private SendStatusTask(OTAUpgradeManager manager) {
        this.manager = manager;
    }

    public static Runnable create(OTAUpgradeManager manager) {
        return new SendStatusTask(manager);
    }

    @Override
    public void run() {
        Logger.log("OTAUpgradeManager: send start send ota status command");
        String fetchStatusCmd = CommonVideoOperations.otaInfoJson(true);
        // The reply type is the plain VRChannelUpStreamValue, since nothing reads the result.
        IronmanChannelQuery.queryDataForSingleCommand(manager.deviceId, fetchStatusCmd, null, null, Timeouts.ONE_SECOND_MILLIS, 10, VRChannelUpStreamValue.class, NoopCallback.getInstance());
    }
}
