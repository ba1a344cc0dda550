/*
 * Immutable event: the flag is set once in the constructor and exposed only through
 * hasPendingOperation(), with no setter.
 */
package com.mi.dlabs.vr.vrbiz.event;

/**
 * 是否有正在进行中的升级操作
 */
public class HasPendingUpgradeOperationChangeEvent {
  private boolean hasPendingOperation;

  public HasPendingUpgradeOperationChangeEvent(boolean hasPendingOperation) {
    this.hasPendingOperation = hasPendingOperation;
  }

  public boolean hasPendingOperation() {
    return hasPendingOperation;
  }
}
