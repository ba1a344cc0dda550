package com.mi.dlabs.vr.appsdkservice.manager;

import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.vr.appsdkservice.request.OrderInfoRequest;

/**
 * Passes the response, service and payment type, in constructor order, between the open id and the
 * remote order id of decryptChooseBankCardInfo. Reordering them changes what the call receives.
 */
final class OrderRequestWithExtrasTask extends TaskRunner.Task {

    private OrderInfoRequest request;
    private String response;
    private String service;
    private String paymentType;

    OrderRequestWithExtrasTask(VRPayManager.ActionReceiver receiver, OrderInfoRequest request, String response, String service, String paymentType) {
        this.request = request;
        this.response = response;
        this.service = service;
        this.paymentType = paymentType;
    }

    @Override
    public final void run() {
        VRPayManager.decryptChooseBankCardInfo(request.getAppId(), request.getAppKey(), request.getOpenId(), this.response, this.service, this.paymentType, request.getRemoteOrderId());
    }
}
