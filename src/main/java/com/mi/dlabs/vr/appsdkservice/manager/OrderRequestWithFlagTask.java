package com.mi.dlabs.vr.appsdkservice.manager;

import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.vr.appsdkservice.request.OrderInfoRequest;

/**
 * Starts the create-payment call for the request's remote order and pay method. The flag is passed
 * through unchanged as the last argument.
 */
final class OrderRequestWithFlagTask extends TaskRunner.Task {

    private OrderInfoRequest request;
    private boolean flag;

    OrderRequestWithFlagTask(VRPayManager.ActionReceiver subVRPayManagerUnnamed, OrderInfoRequest request, boolean z) {
        this.request = request;
        this.flag = z;
    }

    @Override
    public final void run() {
        VRPayManager.createPaymentInfoApi(request.getAppId(), request.getAppKey(), request.getRemoteOrderId(),
                request.getPayMethod(), request.getOpenId(), flag);

    }
}
