/*
 * Nordic DFU service whose only change is to launch ControllerDfuNotificationActivity when its
 * notification is tapped.
 */
package com.mi.dlabs.vr.thor.controller;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class ControllerDfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        // 点击DFU通知时，我们应该启动通知界面
        return ControllerDfuNotificationActivity.class;
    }
}
