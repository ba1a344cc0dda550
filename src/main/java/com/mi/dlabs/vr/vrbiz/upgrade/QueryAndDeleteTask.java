/*
 * Background task run once by OTAUpgradeManager.start() on the io scheduler. It sends the fetch
 * command from otaInfoJson(true) together with the otaInfo channel key, and hands the reply to a
 * new QueryAndDeleteCallback, which decides whether polling begins.
 */
package com.mi.dlabs.vr.vrbiz.upgrade;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelOTAInfoValue;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.constant.Timeouts;

final class QueryAndDeleteTask implements Runnable {

    private final OTAUpgradeManager manager;


    private QueryAndDeleteTask(OTAUpgradeManager manager) {
        this.manager = manager;
    }

    public static Runnable create(OTAUpgradeManager manager) {
        return new QueryAndDeleteTask(manager);
    }

    @Override
    public void run() {
        Logger.log("OTAUpgradeManager: start query and delete ota status");
        String fetchStatusCmd = CommonVideoOperations.otaInfoJson(true);
        String param = CommonVideoOperations.buildChannelKey("otaInfo", null);
        // Unlike QueryStatusTask, this passes both a command and a key; unlike SendStatusTask, its
        // reply drives the manager's state.
        IronmanChannelQuery.queryDataForSingleCommand(manager.deviceId, fetchStatusCmd, null, param, Timeouts.ONE_SECOND_MILLIS, 10, VRChannelOTAInfoValue.class, QueryAndDeleteCallback.create(manager));
    }
}
