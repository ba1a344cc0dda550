package com.mi.dlabs.sdk.commerce;

import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;
import com.mi.dlabs.vr.appsdkservice.data.MiVRAccountInfo;

/**
 * What an app using CommerceManager is told: the sign-in result and the result of a bill it
 * created, each with the SDK's result code.
 */
public interface IPaymentCallback {

    void OnLoginFinished(int resultCode, MiVRAccountInfo accountInfo);

    void OnCreateBillFinished(int resultCode, IPCOrderInfo orderInfo);
}
