/*
 * A Callable whose call always throws IllegalStateException; its constructor ignores the provider
 * it receives.
 */
package com.xiaomi.accountsdk.activate;

import java.util.concurrent.Callable;

final class ThrowingCallable
  implements Callable
{
  ThrowingCallable(ActivateInfoProvider provider)
  {
  }
  
  @Override
  public final Object call()
  {
    throw new IllegalStateException("this should never be called");
  }
}
