/*
 * Defines the callback through which the activation service delivers a result Bundle, or an error
 * code and message. A Stub receives these calls in the listening process and a Proxy sends them
 * from the other side. Both Proxy methods are one-way, so the sender neither waits for the
 * receiver's handling nor learns its outcome.
 */
package com.xiaomi.accountsdk.activate;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IActivateServiceResponse
  extends IInterface
{
  public abstract void onError(int errorCode, String errorMessage)
    throws RemoteException;
  
  public abstract void onResult(Bundle result)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IActivateServiceResponse
  {
    /**
     * Attaching the interface lets asInterface return this object directly when it is used in the
     * same process.
     */
    public Stub()
    {
      attachInterface(this, "com.xiaomi.accountsdk.activate.IActivateServiceResponse");
    }
    
    public static IActivateServiceResponse asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
      if ((localInterface != null) && ((localInterface instanceof IActivateServiceResponse))) {
        return (IActivateServiceResponse)localInterface;
      }
      return new Proxy(binder);
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      Bundle result = null;
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
        return true;
      case 1: 
        data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
        // A leading int marks whether a Bundle follows: 0 gives onResult a null result, and any
        // other value reads the Bundle.
        if (data.readInt() != 0) {
          result = Bundle.CREATOR.createFromParcel(data);
        }
        onResult(result);
        // Nothing is written to the reply because the Proxy sends one-way calls with no reply
        // Parcel.
        return true;
      case 2: 
        data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
        onError(data.readInt(), data.readString());
        return true;
      }
    }
    
    static final class Proxy
      implements IActivateServiceResponse
    {
      private IBinder remote;
      
      Proxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      @Override
      public final IBinder asBinder()
      {
        return this.remote;
      }
      
      @Override
      public final void onResult(Bundle result)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
          // The 1 or 0 marker lets a null result survive the trip, since the Stub reads it before
          // deciding whether to unparcel a Bundle.
          if (result != null)
          {
            data.writeInt(1);
            result.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // transact returns without waiting, so there is no reply parcel and no exception to read
          // back.
          this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          // Only the request Parcel exists here, so it is the only one recycled.
          data.recycle();
        }
      }
      
      @Override
      public final void onError(int errorCode, String errorMessage)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
          data.writeInt(errorCode);
          data.writeString(errorMessage);
          // Flag 1 is IBinder.FLAG_ONEWAY, the same one-way mode as onResult, and code 2 matches
          // the Stub's onError case.
          this.remote.transact(2, data, null, 1);
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }
}
