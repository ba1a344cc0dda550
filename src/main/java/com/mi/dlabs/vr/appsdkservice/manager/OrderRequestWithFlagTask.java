/*
 * Task that starts VRPayManager.createPaymentInfoApi for an OrderInfoRequest, passing its pay
 * method and open id along with the isFrom2D flag fixed at construction.
 */
package com.mi.dlabs.vr.appsdkservice.manager;

import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.vr.appsdkservice.request.OrderInfoRequest;

final class OrderRequestWithFlagTask extends TaskRunner.Task {

    private OrderInfoRequest request;
    private boolean isFrom2D;

    OrderRequestWithFlagTask(VRPayManager.ActionReceiver receiver, OrderInfoRequest request, boolean isFrom2D) {
        this.request = request;
        this.isFrom2D = isFrom2D;
    }

    @Override
    public final void run() {
        // The argument order matters: remote order id comes before pay method, and open id comes
        // before the flag.
        VRPayManager.createPaymentInfoApi(request.getAppId(), request.getAppKey(), request.getRemoteOrderId(),
                request.getPayMethod(), request.getOpenId(), isFrom2D);

    }
}
