/*
 * Holds a SIM index so that invoke registers this call's response callback with the bound service
 * for that SIM.
 */
package com.xiaomi.accountsdk.activate;

import android.os.RemoteException;

final class ActivateStatusCall
  extends ActivateInfoProvider.ServiceCall
{
  private int simIndex;
  
  ActivateStatusCall(ActivateInfoProvider provider, int simIndex)
  {
    provider.super();
    this.simIndex = simIndex;
  }
  
  @Override
  protected final void invoke()
    throws RemoteException
  {
    getService().registerCallback(this.simIndex, getResponse());
  }
}
