/*
 * Runs the two polling loops of OTAUpgradeManager on the handler's Looper thread. Message 0 starts
 * a status query and message 1 sends the status command, each on the RxJava io scheduler, and each
 * message then re-arms itself 2 seconds later.
 */
package com.mi.dlabs.vr.vrbiz.upgrade;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

final class PollHandler extends Handler {

    private OTAUpgradeManager manager;


    PollHandler(OTAUpgradeManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // 0,query ota status
        if (msg.what == 0) {
            if (!TextUtils.isEmpty(manager.deviceId)) {
                io.reactivex.schedulers.Schedulers.io().scheduleDirect(QueryStatusTask.create(manager));
            }
            // Re-armed even when deviceId is empty, so a loop ends only when resetState or stop
            // removes pending messages.
            manager.scheduleQuery();
        } else if (msg.what == 1) {
            // 1,send ota status
            if (!TextUtils.isEmpty(manager.deviceId)) {
                io.reactivex.schedulers.Schedulers.io().scheduleDirect(SendStatusTask.create(manager));
            }
            manager.scheduleSend();
        }
    }
}
