/*
 * Defines the Binder contract for the activation service, with the client and server halves that
 * carry calls across processes. A caller gets an IActivateService from asInterface; a Proxy writes
 * each call's arguments into a Parcel under a numeric transaction code, and the service's
 * Stub.onTransact reads them back in the same order and calls its own implementation. Results come
 * back through the IActivateServiceResponse passed with most calls, and the reply Parcel carries
 * only the exception status.
 */
package com.xiaomi.accountsdk.activate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method, when called through Proxy, waits for the service and throws RemoteException if the
 * transaction fails.
 */
public abstract interface IActivateService
  extends IInterface
{
  public abstract void activate(int simIndex, int featureIndex, String sid, String ticket, IActivateServiceResponse response, int actionCode, boolean notifyFlag)
    throws RemoteException;
  
  public abstract void cancel(int simIndex)
    throws RemoteException;
  
  public abstract void queryStatus(int simIndex, IActivateServiceResponse response)
    throws RemoteException;
  
  public abstract void registerCallback(int simIndex, IActivateServiceResponse response)
    throws RemoteException;
  
  public abstract void registerStatusCallback(int simIndex, IActivateServiceResponse response)
    throws RemoteException;
  
  public abstract void requestWithToken(int simIndex, String token, IActivateServiceResponse response)
    throws RemoteException;
  
  public abstract void reset(int simIndex)
    throws RemoteException;
  
  public abstract void unregisterCallback(int simIndex, IActivateServiceResponse response)
    throws RemoteException;
  
  public abstract void unregisterStatusCallback(int simIndex, IActivateServiceResponse response)
    throws RemoteException;
  
  /**
   * Base class a service extends to receive calls; it maps each transaction code back onto the
   * matching method.
   */
  public static abstract class Stub
    extends Binder
    implements IActivateService
  {
    /**
     * Returns null for a null binder. queryLocalInterface yields an object only when one was
     * attached under this descriptor in the same process, and then calls reach it without
     * parceling; otherwise they go through a new Proxy.
     */
    public static IActivateService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.xiaomi.accountsdk.activate.IActivateService");
      if ((localInterface != null) && ((localInterface instanceof IActivateService))) {
        return (IActivateService)localInterface;
      }
      return new Proxy(binder);
    }
    
    /**
     * These codes must match the ones each Proxy method passes to transact: activate 1,
     * registerCallback 2, requestWithToken 3, unregisterCallback 4, registerStatusCallback 5,
     * unregisterStatusCallback 6, cancel 7, reset 8, queryStatus 9, which is not the order the
     * methods are declared in. Unknown codes go to Binder's default handling.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      // A descriptor query is answered with this interface name, without checking a token.
      case INTERFACE_TRANSACTION: 
        reply.writeString("com.xiaomi.accountsdk.activate.IActivateService");
        return true;
      case 1: 
        // enforceInterface throws SecurityException unless the Parcel starts with this descriptor,
        // which every Proxy method writes first.
        data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
        // Arguments are read in exactly the order Proxy.activate writes them, and Java evaluates
        // them left to right, so reordering the reads would shift every value. The boolean arrives
        // as an int, and any nonzero value means true.
        activate(data.readInt(), data.readInt(), data.readString(), data.readString(), IActivateServiceResponse.Stub.asInterface(data.readStrongBinder()), data.readInt(), data.readInt() != 0);
        // Writes the zero exception header that Proxy's readException consumes; an exception from
        // the implementation skips this line.
        reply.writeNoException();
        return true;
      case 2: 
        data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
        // A null binder read here becomes a null response through asInterface, so implementations
        // may receive null.
        registerCallback(data.readInt(), IActivateServiceResponse.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 3: 
        data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
        requestWithToken(data.readInt(), data.readString(), IActivateServiceResponse.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 4: 
        data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
        unregisterCallback(data.readInt(), IActivateServiceResponse.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 5: 
        data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
        registerStatusCallback(data.readInt(), IActivateServiceResponse.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 6: 
        data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
        unregisterStatusCallback(data.readInt(), IActivateServiceResponse.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      case 7: 
        data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
        // cancel and reset carry only the SIM index and no response.
        cancel(data.readInt());
        reply.writeNoException();
        return true;
      case 8: 
        data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
        reset(data.readInt());
        reply.writeNoException();
        return true;
      case 9: 
        data.enforceInterface("com.xiaomi.accountsdk.activate.IActivateService");
        queryStatus(data.readInt(), IActivateServiceResponse.Stub.asInterface(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }
    }
    
    /**
     * Client half: puts each call into a Parcel, sends it to the remote Binder and waits for the
     * reply.
     */
    static final class Proxy
      implements IActivateService
    {
      private IBinder remote;
      
      Proxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      @Override
      public final IBinder asBinder()
      {
        // Hands back the wrapped remote Binder itself.
        return this.remote;
      }
      
      @Override
      public final void activate(int simIndex, int featureIndex, String sid, String ticket, IActivateServiceResponse response, int actionCode, boolean notifyFlag)
        throws RemoteException
      {
        // Both Parcels come from Android's pool and go back through recycle in the finally block,
        // even when transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token must come first because Stub.onTransact checks it before reading any
          // argument.
          data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
          data.writeInt(simIndex);
          data.writeInt(featureIndex);
          data.writeString(sid);
          data.writeString(ticket);
          // A null response is written as a null binder, which the Stub turns back into null.
          data.writeStrongBinder(response != null ? response.asBinder() : null);
          data.writeInt(actionCode);
          // The boolean is sent as 1 or 0 to match the Stub's nonzero test.
          data.writeInt(notifyFlag ? 1 : 0);
          // Flags 0 make this a two-way call: the thread waits until the service's onTransact
          // returns.
          this.remote.transact(1, data, reply, 0);
          // Rethrows an exception the service wrote into the reply, and does nothing after
          // writeNoException.
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * Same marshalling as activate, with transaction code 2 and only the SIM index and response
       * binder.
       */
      @Override
      public final void registerCallback(int simIndex, IActivateServiceResponse response)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
          data.writeInt(simIndex);
          data.writeStrongBinder(response != null ? response.asBinder() : null);
          this.remote.transact(2, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void requestWithToken(int simIndex, String token, IActivateServiceResponse response)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
          data.writeInt(simIndex);
          data.writeString(token);
          data.writeStrongBinder(response != null ? response.asBinder() : null);
          this.remote.transact(3, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void unregisterCallback(int simIndex, IActivateServiceResponse response)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
          data.writeInt(simIndex);
          data.writeStrongBinder(response != null ? response.asBinder() : null);
          this.remote.transact(4, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void registerStatusCallback(int simIndex, IActivateServiceResponse response)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
          data.writeInt(simIndex);
          data.writeStrongBinder(response != null ? response.asBinder() : null);
          this.remote.transact(5, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void unregisterStatusCallback(int simIndex, IActivateServiceResponse response)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
          data.writeInt(simIndex);
          data.writeStrongBinder(response != null ? response.asBinder() : null);
          this.remote.transact(6, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void cancel(int simIndex)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
          data.writeInt(simIndex);
          // No binder is written for cancel or reset, matching the Stub's single readInt for codes
          // 7 and 8.
          this.remote.transact(7, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void reset(int simIndex)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
          data.writeInt(simIndex);
          this.remote.transact(8, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final void queryStatus(int simIndex, IActivateServiceResponse response)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
          data.writeInt(simIndex);
          data.writeStrongBinder(response != null ? response.asBinder() : null);
          // queryStatus uses code 9, the highest; a new method needs a new unused code on both
          // sides.
          this.remote.transact(9, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
