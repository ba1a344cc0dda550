/*
 * Receives the outcome of creating a pay order, and notice that the order's payment UI has
 * started.
 */
package com.mi.dlabs.vr.callback;

import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;

public interface PayCallback {

    public abstract void onCreatePayOrderInfoCallback(int resultCode, IPCOrderInfo orderInfo);

    public abstract void onPayOrder3DUIStart(IPCOrderInfo orderInfo);

}
