/*
 * Defines a Binder IPC contract through which another process records statistic events: counts,
 * calculated values, and numeric or string properties, some with an extra map. On the calling
 * side, Proxy writes the interface token and each argument into a Parcel and sends a one-way
 * transaction. On the service side, Stub.onTransact checks the token, reads the fields back in the
 * same order and calls the matching abstract method, which a subclass implements. The transaction
 * codes 1 to 6 and the field order must agree on both sides, or arguments are read into the wrong
 * parameters.
 */
package com.mi.dlabs.vr.appsdkservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IVRStatisticService
  extends IInterface
{
  /**
   * Through Proxy every method is sent one-way, so the caller gets no result and does not wait for
   * the service to finish; a RemoteException reports only a transport failure, not an error inside
   * the service.
   */
  public abstract void recordCalculateEvent(String paramString1, String paramString2, long paramLong)
    throws RemoteException;
  
  public abstract void recordCalculateEventWithMap(String paramString1, String paramString2, long paramLong, Map paramMap)
    throws RemoteException;
  
  public abstract void recordCountEvent(String paramString1, String paramString2)
    throws RemoteException;
  
  public abstract void recordCountEventWithMap(String paramString1, String paramString2, Map paramMap)
    throws RemoteException;
  
  public abstract void recordNumericPropertyEvent(String paramString1, String paramString2, long paramLong)
    throws RemoteException;
  
  public abstract void recordStringPropertyEvent(String paramString1, String paramString2, String paramString3)
    throws RemoteException;
  
  /**
   * Base class for the service-side implementation, which passes it to clients as an IBinder.
   */
  public static abstract class Stub
    extends Binder
    implements IVRStatisticService
  {
    public Stub()
    {
      // Registering this object under the descriptor lets asInterface, called in the same process,
      // return it directly instead of wrapping it in a Proxy.
      attachInterface(this, "com.mi.dlabs.vr.appsdkservice.IVRStatisticService");
    }
    
    public static IVRStatisticService asInterface(IBinder paramIBinder)
    {
      // A null binder gives null rather than a Proxy around nothing.
      if (paramIBinder == null) {
        return null;
      }
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.mi.dlabs.vr.appsdkservice.IVRStatisticService");
      // A local object means the caller shares this process, so calls run directly with no
      // parceling.
      if ((localIInterface != null) && ((localIInterface instanceof IVRStatisticService))) {
        return (IVRStatisticService)localIInterface;
      }
      return new Proxy(paramIBinder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * paramInt1 is the transaction code, paramParcel1 holds the arguments and paramParcel2 the
     * reply; no case writes a reply, because every Proxy call is one-way.
     */
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      switch (paramInt1)
      {
      default: 
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      // Answers the framework's query for the interface descriptor.
      case INTERFACE_TRANSACTION: 
        paramParcel2.writeString("com.mi.dlabs.vr.appsdkservice.IVRStatisticService");
        return true;
      case 1: 
        // enforceInterface reads the token written by writeInterfaceToken and throws
        // SecurityException if it is for another interface, so the fields after it are read only
        // for this contract.
        paramParcel1.enforceInterface("com.mi.dlabs.vr.appsdkservice.IVRStatisticService");
        recordCountEvent(paramParcel1.readString(), paramParcel1.readString());
        return true;
      case 2: 
        paramParcel1.enforceInterface("com.mi.dlabs.vr.appsdkservice.IVRStatisticService");
        // Reads two strings and then a map, matching the write order in
        // Proxy.recordCountEventWithMap; this class's loader resolves any custom value classes in
        // the map.
        recordCountEventWithMap(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readHashMap(getClass().getClassLoader()));
        return true;
      case 3: 
        paramParcel1.enforceInterface("com.mi.dlabs.vr.appsdkservice.IVRStatisticService");
        recordCalculateEvent(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readLong());
        return true;
      case 4: 
        paramParcel1.enforceInterface("com.mi.dlabs.vr.appsdkservice.IVRStatisticService");
        recordCalculateEventWithMap(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readLong(), paramParcel1.readHashMap(getClass().getClassLoader()));
        return true;
      case 5: 
        paramParcel1.enforceInterface("com.mi.dlabs.vr.appsdkservice.IVRStatisticService");
        recordStringPropertyEvent(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readString());
        return true;
      case 6: 
        paramParcel1.enforceInterface("com.mi.dlabs.vr.appsdkservice.IVRStatisticService");
        recordNumericPropertyEvent(paramParcel1.readString(), paramParcel1.readString(), paramParcel1.readLong());
        return true;
      }
    }
    
    static final class Proxy
      implements IVRStatisticService
    {
      private IBinder remote;
      
      Proxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }
      
      public final IBinder asBinder()
      {
        return this.remote;
      }
      
      public final void recordCalculateEvent(String paramString1, String paramString2, long paramLong)
        throws RemoteException
      {
        // obtain takes a Parcel from the framework pool; the finally block recycles it even if
        // transact throws.
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.mi.dlabs.vr.appsdkservice.IVRStatisticService");
          localParcel.writeString(paramString1);
          localParcel.writeString(paramString2);
          localParcel.writeLong(paramLong);
          // Code 3 must match case 3 in onTransact. Flag 1 is FLAG_ONEWAY, so the reply parcel is
          // null and the call returns once the data is queued.
          this.remote.transact(3, localParcel, null, 1);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public final void recordCalculateEventWithMap(String paramString1, String paramString2, long paramLong, Map paramMap)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.mi.dlabs.vr.appsdkservice.IVRStatisticService");
          localParcel.writeString(paramString1);
          localParcel.writeString(paramString2);
          localParcel.writeLong(paramLong);
          // writeMap writes every key and value through Parcel's generic value writer, so each of
          // them must be a type Parcel can marshal or the call throws before anything is sent.
          localParcel.writeMap(paramMap);
          this.remote.transact(4, localParcel, null, 1);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public final void recordCountEvent(String paramString1, String paramString2)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.mi.dlabs.vr.appsdkservice.IVRStatisticService");
          localParcel.writeString(paramString1);
          localParcel.writeString(paramString2);
          // Code 1 is the only case that reads exactly two strings and nothing else.
          this.remote.transact(1, localParcel, null, 1);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public final void recordCountEventWithMap(String paramString1, String paramString2, Map paramMap)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.mi.dlabs.vr.appsdkservice.IVRStatisticService");
          localParcel.writeString(paramString1);
          localParcel.writeString(paramString2);
          localParcel.writeMap(paramMap);
          this.remote.transact(2, localParcel, null, 1);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public final void recordNumericPropertyEvent(String paramString1, String paramString2, long paramLong)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.mi.dlabs.vr.appsdkservice.IVRStatisticService");
          localParcel.writeString(paramString1);
          localParcel.writeString(paramString2);
          localParcel.writeLong(paramLong);
          // Code 6 shares its field layout with code 3; only the code tells the service which
          // method to call.
          this.remote.transact(6, localParcel, null, 1);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
      
      public final void recordStringPropertyEvent(String paramString1, String paramString2, String paramString3)
        throws RemoteException
      {
        Parcel localParcel = Parcel.obtain();
        try
        {
          localParcel.writeInterfaceToken("com.mi.dlabs.vr.appsdkservice.IVRStatisticService");
          localParcel.writeString(paramString1);
          localParcel.writeString(paramString2);
          localParcel.writeString(paramString3);
          // Code 5 sends three strings, and case 5 reads three strings back.
          this.remote.transact(5, localParcel, null, 1);
          return;
        }
        finally
        {
          localParcel.recycle();
        }
      }
    }
  }
}
