/*
 * Handler bound to the given Looper. It forwards every message, with its owning client, to the
 * static BluetoothCompanionClient.handleMessage, so that work runs on that looper's thread.
 */
package com.mi.dlabs.vr.companionclient;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MessageHandler extends Handler
{
  private BluetoothCompanionClient owner;

  MessageHandler(BluetoothCompanionClient client, Looper looper)
  {
    super(looper);
    this.owner = client;
  }

  @Override
  public final void handleMessage(Message message)
  {
    super.handleMessage(message);
    BluetoothCompanionClient.handleMessage(this.owner, message);
  }
}
