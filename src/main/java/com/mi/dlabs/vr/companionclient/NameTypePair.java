/*
 * Public-field pair of a name string and an integer type.
 */
package com.mi.dlabs.vr.companionclient;

public final class NameTypePair
{
  public String name;
  public int type;
}
