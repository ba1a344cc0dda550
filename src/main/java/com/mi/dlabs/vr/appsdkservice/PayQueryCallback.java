/*
 * Binder contract for delivering a pay-query outcome, a success flag and an optional
 * MiVRPayResult, to another process. Proxy encodes both in one one-way transaction. Stub decodes
 * them in the same order and calls onResult, which a subclass implements. Both sides use the
 * descriptor "com.mi.dlabs.vr.appsdkservice.IVRPayQueryCallback", so the token check passes only
 * when the tokens match.
 */
package com.mi.dlabs.vr.appsdkservice;

import com.mi.dlabs.vr.appsdkservice.data.MiVRPayResult;

public abstract interface PayQueryCallback
  extends android.os.IInterface
{
  public abstract void onResult(boolean paramBoolean, MiVRPayResult paramMiVRPayResult)
    throws android.os.RemoteException;
  
  public static abstract class Stub
    extends android.os.Binder
    implements PayQueryCallback
  {
    public boolean onTransact(int paramInt1, android.os.Parcel paramParcel1, android.os.Parcel paramParcel2, int paramInt2)
      throws android.os.RemoteException
    {
      switch (paramInt1)
      {
      default: 
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      case INTERFACE_TRANSACTION: 
        paramParcel2.writeString("com.mi.dlabs.vr.appsdkservice.IVRPayQueryCallback");
        return true;
      case 1: 
        paramParcel1.enforceInterface("com.mi.dlabs.vr.appsdkservice.IVRPayQueryCallback");
        // The first int is the boolean, where nonzero means true. The second is a presence marker:
        // when it is nonzero, the MiVRPayResult fields follow and CREATOR reads them; when it is
        // 0, null is passed.
        onResult(paramParcel1.readInt() != 0, paramParcel1.readInt() != 0 ? MiVRPayResult.CREATOR.createFromParcel(paramParcel1) : null);
        return true;
      }
    }
    
    static final class Proxy
      implements PayQueryCallback
    {
      private android.os.IBinder remote;
      
      Proxy(android.os.IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }
      
      public final android.os.IBinder asBinder()
      {
        return this.remote;
      }
      
      public final void onResult(boolean paramBoolean, MiVRPayResult paramMiVRPayResult)
        throws android.os.RemoteException
      {
        android.os.Parcel localParcel = android.os.Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.mi.dlabs.vr.appsdkservice.IVRPayQueryCallback");
          localParcel.writeInt(paramBoolean ? 1 : 0);
          // The marker written before the object lets the receiver tell a null result from a
          // present one; without it the reader could not know whether any fields follow.
          if (paramMiVRPayResult != null)
          {
            localParcel.writeInt(1);
            paramMiVRPayResult.writeToParcel(localParcel, 0);
          }
          else
          {
            localParcel.writeInt(0);
          }
          // Code 1 with flag 1 (one-way) returns without waiting for onResult to run in the
          // receiving process.
          this.remote.transact(1, localParcel, null, 1);
        }
        finally
        {
          localParcel.recycle();
        }
      }
    }
  }
}
