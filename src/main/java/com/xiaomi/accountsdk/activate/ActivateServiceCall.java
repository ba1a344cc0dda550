/*
 * Stores the arguments of one activate request; when the provider's ServiceCall machinery runs
 * invoke, they go to the bound service together with this call's response callback.
 */
package com.xiaomi.accountsdk.activate;

import android.os.RemoteException;

final class ActivateServiceCall
  extends ActivateInfoProvider.ServiceCall
{
  private int actionCode;
  private boolean notifyFlag;
  private int simIndex;
  private int featureIndex;
  private String sid;
  private String ticket;
  
  ActivateServiceCall(ActivateInfoProvider provider, int simIndex, int featureIndex, String sid, String ticket, int actionCode, boolean notifyFlag)
  {
    // provider.super() makes the given provider the outer instance of its inner ServiceCall class.
    provider.super();
    this.simIndex = simIndex;
    this.featureIndex = featureIndex;
    this.sid = sid;
    this.ticket = ticket;
    this.actionCode = actionCode;
    this.notifyFlag = notifyFlag;
  }
  
  @Override
  protected final void invoke()
    throws RemoteException
  {
    getService().activate(this.simIndex, this.featureIndex, this.sid, this.ticket, getResponse(), this.actionCode, this.notifyFlag);
  }
}
