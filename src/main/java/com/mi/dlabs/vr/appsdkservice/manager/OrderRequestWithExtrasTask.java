package com.mi.dlabs.vr.appsdkservice.manager;

import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.vr.appsdkservice.request.OrderInfoRequest;

/**
 * Passes the three extra strings, in constructor order, between the open id and the remote order
 * id of decryptChooseBankCardInfo. Reordering them changes what the call receives.
 */
final class OrderRequestWithExtrasTask extends TaskRunner.Task {

    private OrderInfoRequest request;
    private String extra1;
    private String extra2;
    private String extra3;

    OrderRequestWithExtrasTask(VRPayManager.ActionReceiver subVRPayManagerUnnamed, OrderInfoRequest request, String str, String str2, String str3) {
        this.request = request;
        this.extra1 = str;
        this.extra2 = str2;
        this.extra3 = str3;
    }

    @Override
    public final void run() {
        VRPayManager.decryptChooseBankCardInfo(request.getAppId(), request.getAppKey(), request.getOpenId(), this.extra1, this.extra2, this.extra3, request.getRemoteOrderId());
    }
}
