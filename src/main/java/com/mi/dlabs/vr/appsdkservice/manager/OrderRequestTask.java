/*
 * Task that runs VRPayManager.queryTradeResult with the app id, app key, remote order id and open
 * id held in an OrderInfoRequest.
 */
package com.mi.dlabs.vr.appsdkservice.manager;

import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.vr.appsdkservice.request.OrderInfoRequest;

final class OrderRequestTask extends TaskRunner.Task {

    private OrderInfoRequest request;

    OrderRequestTask(VRPayManager.ActionReceiver receiver, OrderInfoRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        VRPayManager.queryTradeResult(request.getAppId(), request.getAppKey(), request.getRemoteOrderId(), request.getOpenId());
    }
}
