/*
 * Task that hands the IPC order info inside an OrderInfoRequest to
 * VRPayManager.createOrderInfoApi. The receiver argument is not kept.
 */
package com.mi.dlabs.vr.appsdkservice.manager;

import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.vr.appsdkservice.request.OrderInfoRequest;

final class SimpleOrderRequestTask extends TaskRunner.Task {

    private OrderInfoRequest request;

    SimpleOrderRequestTask(VRPayManager.ActionReceiver receiver, OrderInfoRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        VRPayManager.createOrderInfoApi(request.getIpcOrderInfo());
    }
}
