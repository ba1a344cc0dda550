/*
 * Mutable holder of an int state, starting at 1, and an arbitrary object value, without
 * synchronization.
 */
package com.mi.dlabs.vr.companionclient;

public final class StateHolder
{
  private int state = 1;
  private Object value;

  public final int getState()
  {
    return this.state;
  }

  public final void setState(int state)
  {
    this.state = state;
  }

  public final void setValue(Object value)
  {
    this.value = value;
  }

  public final Object getValue()
  {
    return this.value;
  }
}
