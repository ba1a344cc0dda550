/*
 * Background task posted by PollHandler every 2 seconds. It asks for the current OTA state using
 * only the otaInfo channel key, with no command, and passes the reply to a new
 * QueryStatusCallback.
 */
package com.mi.dlabs.vr.vrbiz.upgrade;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelOTAInfoValue;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.constant.Timeouts;

final class QueryStatusTask implements Runnable {

    private final OTAUpgradeManager manager;

    private QueryStatusTask(OTAUpgradeManager manager) {
        this.manager = manager;
    }

    public static Runnable create(OTAUpgradeManager manager) {
        return new QueryStatusTask(manager);
    }

    @Override
    public void run() {
        Logger.log("OTAUpgradeManager: query start query ota status");
        String param = CommonVideoOperations.buildChannelKey("otaInfo", null);
        // The null command means this only reads the state; SendStatusTask sends the command
        // separately.
        IronmanChannelQuery.queryDataForSingleCommand(manager.deviceId, null, null, param, Timeouts.ONE_SECOND_MILLIS, 5, VRChannelOTAInfoValue.class, QueryStatusCallback.create(manager));
    }
}
