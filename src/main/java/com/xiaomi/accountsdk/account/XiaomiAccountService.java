/*
 * Defines a Binder interface for account queries (tokens, user id, security key, account files,
 * properties and credential checks) together with its two Binder halves. A caller gets an
 * implementation from Stub.asInterface: the local object when one is registered under the
 * descriptor, otherwise a Proxy that packs the arguments into a Parcel, sends them under a numeric
 * code and reads the reply. On the serving side, Stub.onTransact reads the same fields in the same
 * order, calls the method a subclass supplies and writes the result back. Both halves must agree
 * on every code, on the descriptor string and on field order.
 */
package com.xiaomi.accountsdk.account;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public abstract interface XiaomiAccountService
  extends IInterface
{
  /**
   * Sent as code 10; the key and the result are plain strings, and either may be null.
   */
  public abstract String getAccountProperty(String key)
    throws RemoteException;
  
  /**
   * Code 6; a null result comes back as null because the reply carries a 0 marker instead of a
   * descriptor.
   */
  public abstract ParcelFileDescriptor getAccountFile(Account account)
    throws RemoteException;
  
  /**
   * Code 7; the flag travels before the account on the wire, and a null result comes back as null.
   */
  public abstract XiaomiAccount getXiaomiAccount(boolean flag, Account account)
    throws RemoteException;
  
  public abstract String getSecurityKey(Account account)
    throws RemoteException;
  
  public abstract String getPassToken(Account account)
    throws RemoteException;
  
  public abstract String getServiceToken(Account account)
    throws RemoteException;
  
  public abstract String getUserId(Account account)
    throws RemoteException;
  
  public abstract String getToken(Account account)
    throws RemoteException;
  
  public abstract ParcelFileDescriptor openFile(String name)
    throws RemoteException;
  
  /**
   * Code 11; the answer travels as an int, and any nonzero value is read as true.
   */
  public abstract boolean verifyCredentials(String key, String value)
    throws RemoteException;
  
  /**
   * Code 9; the account, name, value and flag are written and read in that order.
   */
  public abstract String getStsToken(Account account, String name, String value, boolean flag)
    throws RemoteException;
  
  /**
   * Server-side base class: a service subclasses it, implements the account methods and returns it
   * as its binder, so that incoming transactions reach onTransact.
   */
  public static abstract class Stub
    extends Binder
    implements XiaomiAccountService
  {
    /**
     * Returns null for a null binder. The queryLocalInterface check skips marshalling when caller
     * and service share a process. Any other binder is wrapped in a Proxy without checking the
     * remote descriptor here, so a mismatch only shows up when enforceInterface rejects the first
     * call.
     */
    public static XiaomiAccountService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface iin = binder.queryLocalInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
      if ((iin != null) && ((iin instanceof XiaomiAccountService))) {
        return (XiaomiAccountService)iin;
      }
      return new Proxy(binder);
    }
    
    /**
     * Dispatches on codes 1 to 11. Each case first checks the interface token with
     * enforceInterface, which throws if the caller wrote a different descriptor, and then reads
     * the arguments in exactly the order the matching Proxy method wrote them. writeNoException
     * must come before the result, because Proxy calls readException before it reads any value.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      case 1: 
      {
        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
        // A nullable Account arrives behind an int marker: 0 means null, and anything else means
        // an Account follows. For example, a Proxy call with a null account writes only 0, so this
        // yields null without reading further.
        Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
        String result = getToken(account);
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 2: 
      {
        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
        Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
        String result = getUserId(account);
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 3: 
      {
        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
        Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
        String result = getServiceToken(account);
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 4: 
      {
        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
        Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
        String result = getSecurityKey(account);
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 5: 
      {
        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
        Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
        String result = getPassToken(account);
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 6: 
      {
        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
        Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
        ParcelFileDescriptor descriptor = getAccountFile(account);
        reply.writeNoException();
        if (descriptor != null)
        {
          // The 1 marker tells Proxy that a descriptor follows. Flag 1 is
          // PARCELABLE_WRITE_RETURN_VALUE, which for a ParcelFileDescriptor closes the local copy
          // once it has been written, so the serving process does not keep it open.
          reply.writeInt(1);
          descriptor.writeToParcel(reply, 1);
          return true;
        }
        reply.writeInt(0);
        return true;
      }
      case 7: 
      {
        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
        // Unlike the other account calls, the flag is read before the Account, matching the order
        // in which Proxy.getXiaomiAccount writes them.
        boolean flag = data.readInt() != 0;
        Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
        XiaomiAccount xiaomiAccount = getXiaomiAccount(flag, account);
        reply.writeNoException();
        if (xiaomiAccount != null)
        {
          // Same marker scheme as for file descriptors: 1 followed by the account, or a lone 0 for
          // null.
          reply.writeInt(1);
          xiaomiAccount.writeToParcel(reply, 1);
          return true;
        }
        reply.writeInt(0);
        return true;
      }
      case 8: 
      {
        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
        // The file name is read straight from the parcel; a null string written by the caller
        // reads back as null.
        ParcelFileDescriptor descriptor = openFile(data.readString());
        reply.writeNoException();
        if (descriptor != null)
        {
          reply.writeInt(1);
          descriptor.writeToParcel(reply, 1);
          return true;
        }
        reply.writeInt(0);
        return true;
      }
      case 9: 
      {
        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
        Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
        // The two strings and the flag follow the Account marker, in the order Proxy.getStsToken
        // writes them.
        String name = data.readString();
        String value = data.readString();
        boolean flag = data.readInt() != 0;
        String result = getStsToken(account, name, value, flag);
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 10: 
      {
        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
        String result = getAccountProperty(data.readString());
        reply.writeNoException();
        reply.writeString(result);
        return true;
      }
      case 11: 
      {
        data.enforceInterface("com.xiaomi.accountsdk.account.IXiaomiAccountService");
        String key = data.readString();
        String value = data.readString();
        boolean result = verifyCredentials(key, value);
        reply.writeNoException();
        // The boolean is sent as the int 1 or 0, which Proxy.verifyCredentials turns back into a
        // boolean.
        reply.writeInt(result ? 1 : 0);
        return true;
      }
      }
      // A descriptor query is answered with the interface name.
      if (code == INTERFACE_TRANSACTION)
      {
        reply.writeString("com.xiaomi.accountsdk.account.IXiaomiAccountService");
        return true;
      }
      // Any code not matched above goes to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }
    
    /**
     * Client half, which turns each method call into a synchronous transact on the remote binder
     * and decodes the reply.
     */
    static final class Proxy
      implements XiaomiAccountService
    {
      /**
       * The binder every call is sent through, and also what asBinder hands back.
       */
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
      public final String getAccountProperty(String key)
        throws RemoteException
      {
        // Both parcels come from the shared pool, so the finally block returns them whether
        // transact, readException or reading the result throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token written first is what onTransact checks with enforceInterface.
          data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
          data.writeString(key);
          // Flag 0 makes the call synchronous: transact waits until the service has filled the
          // reply parcel.
          this.remote.transact(10, data, reply, 0);
          // Rethrows any exception the service side wrote in place of writeNoException, before any
          // result is read.
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final ParcelFileDescriptor getAccountFile(Account account)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
          // Writes the nullable marker the Stub expects: 1 followed by the Account, or just 0 for
          // null.
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(6, data, reply, 0);
          reply.readException();
          // A 0 marker means the service returned no descriptor, so null is returned without
          // reading further.
          return reply.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(reply) : null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final String getToken(Account account)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 1 must match the Stub case that calls getToken; swapping codes would silently
          // route the call to a different method.
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final String getUserId(Account account)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 2 routes to getUserId on the Stub side.
          this.remote.transact(2, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final String getServiceToken(Account account)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 3 routes to getServiceToken on the Stub side.
          this.remote.transact(3, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final String getSecurityKey(Account account)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 4 routes to getSecurityKey on the Stub side.
          this.remote.transact(4, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final String getPassToken(Account account)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 5 routes to getPassToken on the Stub side.
          this.remote.transact(5, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final String getStsToken(Account account, String name, String value, boolean flag)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // The name, value and flag go after the Account, the order in which case 9 reads them.
          data.writeString(name);
          data.writeString(value);
          data.writeInt(flag ? 1 : 0);
          this.remote.transact(9, data, reply, 0);
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final XiaomiAccount getXiaomiAccount(boolean flag, Account account)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
          // Here the flag is written before the Account, unlike in getStsToken, because case 7
          // reads it first.
          data.writeInt(flag ? 1 : 0);
          if (account != null)
          {
            data.writeInt(1);
            account.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.remote.transact(7, data, reply, 0);
          reply.readException();
          // The account is read with XiaomiAccount.CREATOR only after a nonzero marker; a 0 marker
          // means the service returned null.
          return reply.readInt() != 0 ? XiaomiAccount.CREATOR.createFromParcel(reply) : null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final ParcelFileDescriptor openFile(String name)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
          // Code 8 carries only the name string, and a descriptor comes back under the same 1/0
          // marker scheme.
          data.writeString(name);
          this.remote.transact(8, data, reply, 0);
          reply.readException();
          return reply.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(reply) : null;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public final boolean verifyCredentials(String key, String value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean result = false;
        try
        {
          data.writeInterfaceToken("com.xiaomi.accountsdk.account.IXiaomiAccountService");
          data.writeString(key);
          data.writeString(value);
          this.remote.transact(11, data, reply, 0);
          reply.readException();
          // Any nonzero status counts as true, while case 11 itself writes only 1 or 0.
          int status = reply.readInt();
          if (status != 0) {
            result = true;
          }
          return result;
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
