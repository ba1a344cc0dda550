/*
 * Public-field holder for a device's address, name, token and connected flag.
 */
package com.mi.dlabs.vr.companionclient;

public final class DeviceInfo
{
  public String address;
  public boolean connected;
  public String deviceName;
  public String token;
}
