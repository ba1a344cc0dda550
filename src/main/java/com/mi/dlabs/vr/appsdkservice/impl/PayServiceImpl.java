/*
 * Binder pay service that hands each call to the shared VRPayManager and logs entry. Creating an
 * order goes to the manager's order UI with the client's callback, and a pay-result query is
 * forwarded with its four strings and its callback unchanged. Results reach the client only
 * through those callbacks.
 */
package com.mi.dlabs.vr.appsdkservice.impl;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.appsdkservice.IVRPayCallback;
import com.mi.dlabs.vr.appsdkservice.IVRPayService;
import com.mi.dlabs.vr.appsdkservice.PayQueryCallback;
import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;
import com.mi.dlabs.vr.appsdkservice.manager.VRPayManager;

public final class PayServiceImpl
  extends IVRPayService.Stub
{
  private static final PayServiceImpl INSTANCE = new PayServiceImpl();
  
  public static final PayServiceImpl getInstance()
  {
    return INSTANCE;
  }
  
  private PayServiceImpl() {}
  
  /**
   * Only starts the order UI; the outcome is reported later through paramIVRPayCallback, not by
   * this method's return.
   */
  public final void createPayOrderInfo(IPCOrderInfo paramIPCOrderInfo, IVRPayCallback paramIVRPayCallback)
  {
    Logger.info("MiVRPay - VRPayB createPayOrderInfo");
    VRPayManager.getInstance().showCreateOrderInfoUI(paramIPCOrderInfo, paramIVRPayCallback);
  }
  
  /**
   * The four strings are passed to the manager in the same order; the answer arrives through
   * paramPayQueryCallback.
   */
  public final void queryPayResult(String paramString1, String paramString2, String paramString3, String paramString4, PayQueryCallback paramPayQueryCallback)
  {
    Logger.info("MiVRPay - VRPayB queryPayResult");
    VRPayManager.getInstance().queryPayResult(paramString1, paramString2, paramString3, paramString4, paramPayQueryCallback);
  }
}
