/*
 * Public-field holder pairing a name with an enabled flag.
 */
package com.mi.dlabs.vr.companionclient;

public final class ToggleItem
{
  public boolean enabled;
  public String name;
}
