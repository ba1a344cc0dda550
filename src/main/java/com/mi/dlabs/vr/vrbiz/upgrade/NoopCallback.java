/*
 * Shared query callback that ignores the reply. SendStatusTask passes it, so the result of each
 * periodic status command is only logged and never reaches OTAUpgradeManager.
 */
package com.mi.dlabs.vr.vrbiz.upgrade;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;

/**
 * callback that only logs the return of the command
 */
final class NoopCallback implements IronmanChannelQuery.QueryCallback {

    /**
     * One instance is reused by every send, since the callback holds no state.
     */
    private static final NoopCallback INSTANCE = new NoopCallback();

    private NoopCallback() {
    }

    public static IronmanChannelQuery.QueryCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void onQueryFinished(boolean success, VRChannelResponse response, VRChannelUpStreamValue value) {
        Logger.log("OTAUpgradeManager: send ota status command return");
    }
}
