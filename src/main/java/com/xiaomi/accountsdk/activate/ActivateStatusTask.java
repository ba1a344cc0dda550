/*
 * Reloads the stored activation info for one SIM, or for both SIMs when the index is -1, on
 * AsyncTask's background thread. It then applies the broadcast's status fields on the main thread.
 * The order matters: onPostExecute writes into the Bundle that doInBackground has just loaded, so
 * the reload cannot overwrite those fields.
 */
package com.xiaomi.accountsdk.activate;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

final class ActivateStatusTask
  extends AsyncTask<Void, Void, Bundle[]>
{
  private int simIndex;
  private Context context;
  private int status;
  private int activateFeatureIndices;
  private int activateMethod;
  private int activateErrCode;
  private long activateNotifyTime;
  
  ActivateStatusTask(int simIndex, Context context, int status, int activateFeatureIndices, int activateMethod, int activateErrCode, long activateNotifyTime)
  {
    this.simIndex = simIndex;
    this.context = context;
    this.status = status;
    this.activateFeatureIndices = activateFeatureIndices;
    this.activateMethod = activateMethod;
    this.activateErrCode = activateErrCode;
    this.activateNotifyTime = activateNotifyTime;
  }
  
  @Override
  protected final Bundle[] doInBackground(Void... params)
  {
    Bundle[] bundles = new Bundle[2];
    // -1 stands for both slots, 0 and 1.
    if (this.simIndex != -1)
    {
      ActivateStatusReceiver.updateActivateInfo(this.context, this.simIndex);
    }
    else
    {
      ActivateStatusReceiver.updateActivateInfo(this.context, 0);
      ActivateStatusReceiver.updateActivateInfo(this.context, 1);
    }
    return bundles;
  }
  
  @Override
  protected final void onPostExecute(Bundle[] result)
  {
    // Uses the same index rule as doInBackground, so each reloaded slot receives the status
    // fields.
    if (this.simIndex != -1)
    {
      ActivateStatusReceiver.notifyStatusChanged(this.simIndex, this.status, this.activateFeatureIndices, this.activateMethod, this.activateErrCode, this.activateNotifyTime);
    }
    else
    {
      ActivateStatusReceiver.notifyStatusChanged(0, this.status, this.activateFeatureIndices, this.activateMethod, this.activateErrCode, this.activateNotifyTime);
      ActivateStatusReceiver.notifyStatusChanged(1, this.status, this.activateFeatureIndices, this.activateMethod, this.activateErrCode, this.activateNotifyTime);
    }
  }
}
