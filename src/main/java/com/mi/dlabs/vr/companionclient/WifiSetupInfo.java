/*
 * Serializable holder of Wi-Fi settings: SSID, authentication kind and integer flags, plus hidden
 * and auto-connect flags that both start false.
 */
package com.mi.dlabs.vr.companionclient;

import com.oculus.companion.server.Protocol;

import java.io.Serializable;

public final class WifiSetupInfo
  implements Serializable
{
  public Protocol.WifiAuthentication authentication;
  public boolean autoConnect = false;
  public int flags;
  public boolean hidden = false;
  public String ssid;
}
