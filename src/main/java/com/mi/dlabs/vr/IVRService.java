/*
 * Lets a client in one process call a service that may live in another, over Android Binder. The
 * interface lists the remote operations. The nested abstract stub is the server side: it receives
 * each incoming transaction, checks the interface token, unpacks the arguments from a Parcel,
 * calls the matching abstract method and packs the result into the reply. The nested proxy is the
 * client side: it packs each call with its transaction code, sends it with a blocking transact and
 * unpacks the reply. Both sides must agree on each code, on the order and type of every value
 * written, and on writing the no-exception header before any result.
 */
package com.mi.dlabs.vr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;

/**
 * Callers use this type whether the implementation is in-process or reached through the proxy.
 * Every method declares RemoteException because a proxied call can fail in transport, for example
 * when the hosting process has died and transact throws DeadObjectException.
 */
public interface IVRService extends IInterface  {

    void clearNotifications() throws RemoteException;
    int getCount() throws RemoteException;
    int getUid() throws RemoteException;
    String getCurrentActivity() throws RemoteException;
    String getCurrentPackage() throws RemoteException;
    String getDeviceName() throws RemoteException;
    int getLevel() throws RemoteException;
    String getSerialNumber() throws RemoteException;
    int getPowerState() throws RemoteException;
    int getRefreshRate() throws RemoteException;
    int getStatus() throws RemoteException;
    long getTimestamp() throws RemoteException;
    int getVersion() throws RemoteException;
    /**
     * Both ints cross the binder in declaration order, and the stub reads the first one back as
     * uid and the second as flag.
     */
    boolean isAllowed(int uid, int flag) throws RemoteException;
    boolean isRunning() throws RemoteException;
    boolean isSupported(int uid, int flag) throws RemoteException;
    /**
     * The name and the returned value travel as Parcel strings, so either may be null and null
     * arrives as null.
     */
    String queryProperty(String name) throws RemoteException;
    void pauseSession() throws RemoteException;
    /**
     * The key and value are written and read back in this order. Swapping the writes on either
     * side would silently exchange them.
     */
    void putSetting(String name, String value) throws RemoteException;
    void refresh() throws RemoteException;
    void register(String packageName) throws RemoteException;
    void resetState() throws RemoteException;
    void resumeSession() throws RemoteException;
    void setDisplayMode(int mode) throws RemoteException;
    void setEnabled(boolean enabled) throws RemoteException;
    void setFrameRate(int refreshRate) throws RemoteException;
    void setLocked(boolean locked) throws RemoteException;
    void setPackage(String packageName) throws RemoteException;
    void startSession() throws RemoteException;
    void unregister(String packageName) throws RemoteException;
    void updateSetting(String name, String value) throws RemoteException;
    /**
     * An implementation may return null. The proxy then hands the caller null, not an empty array,
     * so callers must check for both.
     */
    StatusBarNotification[] getActiveNotifications() throws RemoteException;

    /**
     * The whole array travels back in a single reply parcel, so its length is bounded by the
     * binder transaction size limit. A null return arrives at the caller as null.
     */
    byte[] readFrameBuffer() throws RemoteException;

    /**
     * Server-side base class. A service subclasses it and implements the interface methods. The
     * Binder framework then calls onTransact for each incoming call, on a binder thread rather
     * than the main thread when the caller is in another process. Implementations must therefore
     * tolerate concurrent calls.
     */
    static abstract class VRServiceStub extends Binder implements IVRService {

        /**
         * Codes begin at 1, which equals IBinder.FIRST_CALL_TRANSACTION, so none collide with the
         * framework's reserved codes. The proxy and the stub must use the same number for each
         * method. Changing it on one side only would run a different method and read its arguments
         * wrongly.
         */
        static final int TRANSACTION_isAllowed = 1;
        static final int TRANSACTION_setDisplayMode = 2;
        static final int TRANSACTION_resetState = 3;
        static final int TRANSACTION_isSupported = 4;
        static final int TRANSACTION_isRunning = 5;
        static final int TRANSACTION_getStatus = 6;
        static final int TRANSACTION_getVersion = 7;
        static final int TRANSACTION_getCount = 8;
        static final int TRANSACTION_getLevel = 9;
        static final int TRANSACTION_putSetting = 10;
        static final int TRANSACTION_queryProperty = 11;
        static final int TRANSACTION_getTimestamp = 12;
        static final int TRANSACTION_setEnabled = 13;
        static final int TRANSACTION_unregister = 14;
        static final int TRANSACTION_refresh = 15;
        static final int TRANSACTION_register = 16;
        static final int TRANSACTION_setLocked = 17;
        static final int TRANSACTION_setFrameRate = 18;
        static final int TRANSACTION_getUid = 19;
        static final int TRANSACTION_getActiveNotifications = 20;
        static final int TRANSACTION_clearNotifications = 21;
        static final int TRANSACTION_startSession = 22;
        static final int TRANSACTION_updateSetting = 23;
        static final int TRANSACTION_getCurrentPackage = 24;
        static final int TRANSACTION_getCurrentActivity = 25;
        static final int TRANSACTION_getPowerState = 26;
        static final int TRANSACTION_readFrameBuffer = 27;
        static final int TRANSACTION_pauseSession = 28;
        static final int TRANSACTION_resumeSession = 29;
        static final int TRANSACTION_getRefreshRate = 30;
        static final int TRANSACTION_getDeviceName = 31;
        static final int TRANSACTION_getSerialNumber = 32;
        /**
         * The highest code in use. A new method needs a new unused number on both sides, not a
         * reused one.
         */
        static final int TRANSACTION_setPackage = 33;

        /**
         * Turns a raw IBinder, typically the one handed to a ServiceConnection, into an IVRService
         * the caller can invoke directly.
         */
        public static IVRService asInterface(IBinder binder) {
            IVRService service = null;
            if (binder != null) {
                IInterface iface = null;
                // queryLocalInterface returns the object attached to this binder under the same
                // descriptor when it lives in the caller's process. For a binder from another
                // process it returns null.
                iface = binder.queryLocalInterface("com.mi.dlabs.vr.IVRService");
                // The object found locally is used directly only if it really implements this
                // interface. Any other case falls through to wrapping the binder in a proxy.
                if(null == iface || !(iface instanceof IVRService)) {
                    // Every call on the proxy is marshalled and sent through transact, even when
                    // the target is in-process but not registered for local lookup.
                    service = new VRServiceStub.VRServiceProxy(binder);
                } else {
                    service = (IVRService)iface;
                }
            }
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            return service;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                // Answers the framework's descriptor query. No token check is done here because
                // the caller is asking which interface it reached, not invoking a method.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.mi.dlabs.vr.IVRService");
                    break;
                case TRANSACTION_isAllowed:
                    // Reads the token the proxy wrote first and throws if it names a different
                    // interface. This stops a call meant for another interface from being run with
                    // its arguments misread.
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // Java evaluates arguments left to right, so the first readInt becomes uid and
                    // the second flag, matching the proxy's write order.
                    boolean allowed = this.isAllowed(data.readInt(), data.readInt());
                    // The header goes in before the result because the proxy's readException
                    // consumes it first. Writing the result first would make the proxy misread
                    // both.
                    reply.writeNoException();
                    // Booleans are carried as an int. The proxy turns any nonzero value into true,
                    // so true travels as 1 and false as 0.
                    reply.writeInt(allowed ? 1 : 0);
                    break;
                case TRANSACTION_setDisplayMode:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // One int argument and no result. The reply holds only the header, which still
                    // makes the proxy wait until the call has finished.
                    setDisplayMode(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_resetState:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    resetState();
                    reply.writeNoException();
                    break;
                case TRANSACTION_isSupported:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // Same layout as isAllowed: two ints in, one int flag out.
                    boolean supported = this.isSupported(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(supported ? 1 : 0);
                    break;
                case TRANSACTION_isRunning:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // No arguments follow the token. The reply is the header plus one int, 1 for
                    // true and 0 for false.
                    boolean running = this.isRunning();
                    reply.writeNoException();
                    reply.writeInt(running ? 1 : 0);
                    break;
                case TRANSACTION_getStatus:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // Int results are written as they are. The proxy reads them back with readInt
                    // in the same position right after the header.
                    int status = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(status);
                    break;
                case TRANSACTION_getVersion:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    int version = this.getVersion();
                    reply.writeNoException();
                    reply.writeInt(version);
                    break;
                case TRANSACTION_getCount:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // Same layout as getStatus: token only in, header and one int out.
                    int count = this.getCount();
                    reply.writeNoException();
                    reply.writeInt(count);
                    break;
                case TRANSACTION_getLevel:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // Same layout as getStatus: token only in, header and one int out.
                    int level = getLevel();
                    reply.writeNoException();
                    reply.writeInt(level);
                    break;
                case TRANSACTION_putSetting:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // The first readString is the key and the second the value, matching the
                    // proxy's write order. Null strings survive the trip as null.
                    putSetting(data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_queryProperty:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // The returned string may be null and is written as such, and the proxy's
                    // readString gives back null.
                    String response = queryProperty(data.readString());
                    reply.writeNoException();
                    reply.writeString(response);
                    break;
                case TRANSACTION_getTimestamp:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    long timestamp = getTimestamp();
                    reply.writeNoException();
                    // A long takes a different width than an int, so the proxy must read it with
                    // readLong. Reading it as an int would return wrong values.
                    reply.writeLong(timestamp);
                    break;
                case TRANSACTION_setEnabled:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // Any nonzero int is treated as true. A caller writing 2, for example, still
                    // enables.
                    setEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case TRANSACTION_unregister:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // One string argument. A null package name is passed to the implementation as
                    // null, not rejected.
                    unregister(data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_refresh:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // Token only in, header only out, yet the caller still blocks until the
                    // implementation returns.
                    refresh();
                    reply.writeNoException();
                    break;
                case TRANSACTION_register:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // Mirrors unregister: one string, no result.
                    register(data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_setLocked:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // Decoded like setEnabled: zero is false, anything else true.
                    setLocked(data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case TRANSACTION_setFrameRate:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // The int is handed over unchanged. This layer does no range check, so any
                    // validation is up to the implementation.
                    setFrameRate(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_getUid:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    int uid = getUid();
                    reply.writeNoException();
                    reply.writeInt(uid);
                    break;
                case TRANSACTION_getActiveNotifications:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // The array is fetched before the header is written. If the implementation
                    // throws, nothing has been put in the reply yet.
                    StatusBarNotification[] notifications = getActiveNotifications();
                    reply.writeNoException();
                    // The flag marks the elements as a return value. A null array is written as length -1 and reaches
                    // the proxy as null, not as an empty array.
                    reply.writeTypedArray(notifications, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                case TRANSACTION_clearNotifications:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    clearNotifications();
                    reply.writeNoException();
                    break;
                case TRANSACTION_startSession:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    startSession();
                    reply.writeNoException();
                    break;
                case TRANSACTION_updateSetting:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // Same two-string layout as putSetting but under its own code, so the two
                    // calls cannot be confused on the wire.
                    updateSetting(data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_getCurrentPackage:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    String currentPackage = getCurrentPackage();
                    reply.writeNoException();
                    reply.writeString(currentPackage);
                    break;
                case TRANSACTION_getCurrentActivity:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // The value returned by the implementation is sent back as a plain string,
                    // which may be null.
                    String componentName = getCurrentActivity();
                    reply.writeNoException();
                    reply.writeString(componentName);
                    break;
                case TRANSACTION_getPowerState:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    int powerState = getPowerState();
                    reply.writeNoException();
                    reply.writeInt(powerState);
                    break;
                case TRANSACTION_readFrameBuffer:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // The array may be null. writeByteArray marks null with a length of -1, and
                    // createByteArray on the proxy turns that back into null.
                    byte[] buffer = readFrameBuffer();
                    reply.writeNoException();
                    reply.writeByteArray(buffer);
                    break;
                case TRANSACTION_pauseSession:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // Like the other session calls, it takes no arguments and returns only the
                    // header.
                    pauseSession();
                    reply.writeNoException();
                    break;
                case TRANSACTION_resumeSession:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    resumeSession();
                    reply.writeNoException();
                    break;
                case TRANSACTION_getRefreshRate:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // Like getStatus, a single int follows the header.
                    int refreshRate = getRefreshRate();
                    reply.writeNoException();
                    reply.writeInt(refreshRate);
                    break;
                case TRANSACTION_getDeviceName:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    String deviceName = getDeviceName();
                    reply.writeNoException();
                    reply.writeString(deviceName);
                    break;
                case TRANSACTION_getSerialNumber:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // String result, possibly null, read back by the proxy with readString.
                    String serialNumber = getSerialNumber();
                    reply.writeNoException();
                    reply.writeString(serialNumber);
                    break;
                case TRANSACTION_setPackage:
                    data.enforceInterface("com.mi.dlabs.vr.IVRService");
                    // One string argument, like register and unregister, but under its own code.
                    setPackage(data.readString());
                    reply.writeNoException();
                    break;
                default:
                    // Codes not listed above, including framework ones, go to Binder.onTransact.
                    // Its boolean becomes this method's result, so an unknown code is not claimed
                    // as handled here.
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

        /**
         * Client-side implementation. Each method obtains two pooled Parcels, writes the token and
         * then the arguments, sends a synchronous transaction, checks for a remote exception,
         * reads the result, and recycles both parcels whether or not the call threw.
         */
        static final class VRServiceProxy implements IVRService {

            /**
             * The binder this proxy sends every call to, set once in the constructor. It may
             * belong to another process.
             */
            private IBinder remote;

            /**
             * Package-private so that clients get a proxy only through asInterface, which prefers
             * the local object when one exists.
             */
            VRServiceProxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final boolean isAllowed(int uid, int mode) throws RemoteException {
                // This starting value is never returned. If transact or readException throws, the
                // exception propagates, and on normal return the line reading the reply overwrites
                // it.
                boolean allowed = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be the first thing written because the stub's
                    // enforceInterface reads it before any argument.
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    data.writeInt(uid);
                    data.writeInt(mode);
                    // A flag of 0 makes this a two-way call. The caller's thread blocks until the
                    // stub has written its reply, so this should not run where blocking is
                    // unacceptable. The boolean that transact returns is not checked.
                    this.remote.transact(TRANSACTION_isAllowed, data, reply, 0);
                    // Consumes the header written by writeNoException. If the server wrote an
                    // exception instead, it is rethrown here and the result is never read.
                    reply.readException();
                    // Any nonzero int becomes true, matching the stub's writeInt of 1 or 0.
                    allowed = reply.readInt() != 0;
                } finally {
                    // Recycling in finally returns both parcels to the pool even when the call
                    // throws. The result has already been copied into a local, because reading a
                    // parcel after recycling it is not allowed.
                    reply.recycle();
                    data.recycle();
                }
                return allowed;
            }

            @Override
            public final void setDisplayMode(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // The mode int is written unchanged after the token and read back by the stub
                    // as the only argument.
                    data.writeInt(mode);
                    this.remote.transact(TRANSACTION_setDisplayMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void resetState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // No arguments follow the token. The call still waits for the reply, so when
                    // it returns the reset has been done.
                    this.remote.transact(TRANSACTION_resetState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isSupported(int flags, int mode) throws RemoteException {
                boolean supported = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // Written first, so the stub reads this value back as its first int argument,
                    // and the second write becomes the second.
                    data.writeInt(flags);
                    data.writeInt(mode);
                    this.remote.transact(TRANSACTION_isSupported, data, reply, 0);
                    reply.readException();
                    supported = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return supported;
            }

            @Override
            public final boolean isRunning() throws RemoteException {
                boolean running = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    this.remote.transact(TRANSACTION_isRunning, data, reply, 0);
                    reply.readException();
                    // Decoded the same way as isAllowed: zero is false, anything else true.
                    running = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return running;
            }

            @Override
            public final int getStatus() throws RemoteException {
                int status = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    this.remote.transact(TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    // The int right after the header is the status. Nothing else is read from the
                    // reply.
                    status = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return status;
            }

            @Override
            public final int getVersion() throws RemoteException {
                int version = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    this.remote.transact(TRANSACTION_getVersion, data, reply, 0);
                    reply.readException();
                    // Same pattern as getStatus, one int after the header.
                    version = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return version;
            }

            @Override
            public final int getCount() throws RemoteException {
                int count = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    this.remote.transact(TRANSACTION_getCount, data, reply, 0);
                    reply.readException();
                    // Same pattern as getStatus, one int after the header.
                    count = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return count;
            }

            @Override
            public final int getLevel() throws RemoteException {
                int level = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    this.remote.transact(TRANSACTION_getLevel, data, reply, 0);
                    reply.readException();
                    // Same pattern as getStatus, one int after the header.
                    level = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return level;
            }

            @Override
            public final void putSetting(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // Key before value, the order in which the stub's two readString calls take
                    // them.
                    data.writeString(key);
                    data.writeString(value);
                    this.remote.transact(TRANSACTION_putSetting, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String queryProperty(String name) throws RemoteException {
                String value = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    data.writeString(name);
                    this.remote.transact(TRANSACTION_queryProperty, data, reply, 0);
                    reply.readException();
                    // May be null when the server returned null. The caller receives it as is.
                    value = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return value;
            }

            @Override
            public final long getTimestamp() throws RemoteException {
                long timestamp = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    this.remote.transact(TRANSACTION_getTimestamp, data, reply, 0);
                    reply.readException();
                    // Read as a long to match the stub's writeLong. A narrower read would return
                    // the wrong value.
                    timestamp = reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return timestamp;
            }

            @Override
            public final void setEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // The boolean is sent as 1 or 0. The stub treats any nonzero value as true.
                    data.writeInt(enabled ? 1 : 0);
                    this.remote.transact(TRANSACTION_setEnabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void unregister(String pack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // Sent as a Parcel string, so null is allowed and reaches the implementation
                    // as null.
                    data.writeString(pack);
                    this.remote.transact(TRANSACTION_unregister, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void refresh() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // Only the token is sent. The reply carries nothing but the exception header.
                    this.remote.transact(TRANSACTION_refresh, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void register(String pack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // Same single-string layout as unregister, under its own code.
                    data.writeString(pack);
                    this.remote.transact(TRANSACTION_register, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setLocked(boolean locked) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // Encoded like setEnabled.
                    data.writeInt(locked ? 1 : 0);
                    this.remote.transact(TRANSACTION_setLocked, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setFrameRate(int rate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // Sent unchanged. This layer applies no bounds.
                    data.writeInt(rate);
                    this.remote.transact(TRANSACTION_setFrameRate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getUid() throws RemoteException {
                int uid = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    this.remote.transact(TRANSACTION_getUid, data, reply, 0);
                    reply.readException();
                    // The int after the header is returned as the uid.
                    uid = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return uid;
            }

            @Override
            public final StatusBarNotification[] getActiveNotifications() throws RemoteException {
                StatusBarNotification[] notifications = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    this.remote.transact(TRANSACTION_getActiveNotifications, data, reply, 0);
                    reply.readException();
                    // createTypedArray rebuilds each element with the class's CREATOR and returns
                    // null when the stub wrote a null array. Callers can therefore get null, an
                    // empty array or filled elements.
                    notifications = reply.createTypedArray(StatusBarNotification.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return notifications;
            }

            @Override
            public final void clearNotifications() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // No arguments and no result, but the blocking call returns only after the
                    // implementation has run or thrown.
                    this.remote.transact(TRANSACTION_clearNotifications, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void startSession() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // Session calls send only the token. Their order across calls is whatever
                    // order the caller issues them in, since each one blocks until done.
                    this.remote.transact(TRANSACTION_startSession, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void updateSetting(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // Key and value in that order, matching the stub's reads for this code.
                    data.writeString(key);
                    data.writeString(value);
                    this.remote.transact(TRANSACTION_updateSetting, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getCurrentPackage() throws RemoteException {
                String pack = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    this.remote.transact(TRANSACTION_getCurrentPackage, data, reply, 0);
                    reply.readException();
                    // May be null if the service reports none.
                    pack = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return pack;
            }

            @Override
            public final String getCurrentActivity() throws RemoteException {
                String componentName = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    this.remote.transact(TRANSACTION_getCurrentActivity, data, reply, 0);
                    reply.readException();
                    // Read as a plain string, not as a ComponentName object.
                    componentName = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return componentName;
            }

            @Override
            public final int getPowerState() throws RemoteException {
                int powerState = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    this.remote.transact(TRANSACTION_getPowerState, data, reply, 0);
                    reply.readException();
                    // One int after the header, with the same pattern as the other int getters.
                    powerState = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return powerState;
            }

            @Override
            public final byte[] readFrameBuffer() throws RemoteException {
                byte[] buffer = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    this.remote.transact(TRANSACTION_readFrameBuffer, data, reply, 0);
                    reply.readException();
                    // Returns a fresh array copied out of the reply, or null if the stub wrote
                    // null. The copy stays valid after the parcel is recycled.
                    buffer = reply.createByteArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return buffer;
            }

            @Override
            public final void pauseSession() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // Token only. The reply carries just the exception header.
                    this.remote.transact(TRANSACTION_pauseSession, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void resumeSession() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // Token only. The reply carries just the exception header.
                    this.remote.transact(TRANSACTION_resumeSession, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getRefreshRate() throws RemoteException {
                int rate = 0;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    this.remote.transact(TRANSACTION_getRefreshRate, data, reply, 0);
                    reply.readException();
                    // One int after the header.
                    rate = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return rate;
            }

            @Override
            public final String getDeviceName() throws RemoteException {
                String deviceName = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    this.remote.transact(TRANSACTION_getDeviceName, data, reply, 0);
                    reply.readException();
                    // String result, possibly null.
                    deviceName = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return deviceName;
            }

            @Override
            public final String getSerialNumber() throws RemoteException {
                String serialNumber = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    this.remote.transact(TRANSACTION_getSerialNumber, data, reply, 0);
                    reply.readException();
                    // String result, possibly null.
                    serialNumber = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return serialNumber;
            }

            @Override
            public final void setPackage(String pack) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.mi.dlabs.vr.IVRService");
                    // One string argument, null allowed, written after the token.
                    data.writeString(pack);
                    this.remote.transact(TRANSACTION_setPackage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
