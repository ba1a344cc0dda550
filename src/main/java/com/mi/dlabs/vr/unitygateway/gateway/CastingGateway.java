/*
 * Connects to a separate casting service, with all state held in static fields. bindService stores
 * a single ICastingCallback and binds by explicit component. When the connection arrives, mService
 * is set and mClient is registered, so the service can push device found and removed events, which
 * are forwarded to that callback. scan, getDevices, castTo, stopCast and
 * GetCurrentConnectedDeviceAddress all go through mService and return without effect until the
 * connection exists. A RemoteException is logged and swallowed, so callers never learn that a
 * remote call failed.
 */
package com.mi.dlabs.vr.unitygateway.gateway;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.mi.dlabs.vr.unitygateway.callback.ICastingCallback;
import com.xiaomi.vr.castinginterface.Device;
import com.xiaomi.vr.castinginterface.ICastingClient;
import com.xiaomi.vr.castinginterface.ICastingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastingGateway {
    /**
     * Both strings together form the explicit component that bindService targets; if no such
     * service is installed, the bind connects nothing.
     */
    private static final String CASTING_SERVICE_PACKAGE_NAME = "com.xiaomi.vr.casting";
    private static final String CASTING_SERVICE_NAME = CASTING_SERVICE_PACKAGE_NAME + ".CastingService";

    /**
     * This is set only in onServiceConnected and cleared on disconnect. Every service call below
     * does nothing while it is null.
     */
    static ICastingService mService;
    static Map<String, Device> mDeviceMap = new HashMap<String, Device>();
    static ArrayAdapter<String> mAdapter;
    /**
     * The one listener for every event; bindService overwrites it, and each use checks for null,
     * so a null callback only silences events.
     */
    static ICastingCallback mCallback = null;

    /**
     * Android invokes these methods on the main thread after an asynchronous bind, so mService
     * stays null until onServiceConnected runs.
     */
    static ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("Casting:", " onServiceConnected");
            mService = ICastingService.Stub.asInterface(service);
            try {
                // mClient is declared below, but this body runs only after class initialization
                // has assigned it. The callback hears true only if registration succeeds; on a
                // RemoteException mService stays set anyway.
                mService.register(mClient);
                if (mCallback != null)
                    mCallback.onServiceConnected(true);
            } catch (RemoteException e) {
                Log.e("Casting", e.getMessage(), e);
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            Log.d("Casting:", " onServiceDisconnected");
            // The callback is told about the disconnection.
            mService = null;
            if (mCallback != null)
                mCallback.onServiceConnected(false);
        }
    };
    /**
     * Binder stub that the service calls into, on binder threads rather than the main thread; each
     * event is logged and passed to the current callback as name, address and vendor.
     */
    static ICastingClient mClient = new ICastingClient.Stub() {
        @Override
        public final void onShutdown() {
        }

        @Override
        public final void onDeviceFound(Device device) {
            Log.d("Casting:", "CastingClient onDeviceFound name=" + device.name);
            if (mCallback != null)
                mCallback.onDeviceFound(device.name, device.address, device.vendor);
        }

        @Override
        public final void onDeviceRemoved(Device device) {
            Log.d("Casting:", " onDeviceRemoved name=" + device.name);
            if (mCallback != null)
                mCallback.onDeviceRemoved(device.name, device.address, device.vendor);
        }
    };

    /**
     * The callback is stored before binding so that it receives the connection report.
     * BIND_AUTO_CREATE starts the service if it is not running. Calls made right after this return
     * without effect.
     */
    public static void bindService(Activity activity, ICastingCallback callback) {
        mCallback = callback;
        Log.d("Casting:", " bindService");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(CASTING_SERVICE_PACKAGE_NAME, CASTING_SERVICE_NAME));
        activity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Must receive the same mConnection that was bound; Android throws IllegalArgumentException
     * when asked to unbind a connection that is not bound.
     */
    public static void unbindService(Activity activity) {
        Log.d("Casting:", " unbindCastingService");
        activity.unbindService(mConnection);
    }

    /**
     * Starts a scan, then lists known devices through getDevices; a RemoteException from the first
     * scan skips the listing.
     */
    public static void scan() {
        if (mService == null)
            return;
        try {
            Log.d("CastingGateway :", " start to scan");
            mService.scan();
            getDevices();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports each device the service already knows through onDeviceFound, the same path as live
     * discoveries, so the callback cannot tell them apart; then it starts a scan. When called from
     * scan, this issues a second scan request.
     */
    public static void getDevices() {
        if (mService == null)
            return;
        try {
            Log.d("CastingGateway :", " get devices");
            List<Device> devices = mService.getDevices();
            for (int i = 0; i < devices.size(); i++) {
                Device itemDevice = devices.get(i);
                Log.d("CastingGateway", "get device item " + i + ":" + itemDevice.name);
                if (mCallback != null) {
                    mCallback.onDeviceFound(itemDevice.name, itemDevice.address, itemDevice.vendor);
                }
            }
            mService.scan();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The log line runs even while disconnected. Device is rebuilt from the three strings, so
     * values received in onDeviceFound can be passed back unchanged.
     */
    public static void castTo(String name, String address, String vendor, int bitrate, int width, int height, int fps) {
        Log.d("Casting:", " cast to deviceName = " + name + ", deviceAddress = " + address + ", deviceVendor = " + vendor
                + " bitrate = " + bitrate + " width=" + width + " height = " + height + "fps=" + fps);
        if (mService == null)
            return;
        try {
            mService.castTo(new Device(name, address, vendor),
                    bitrate, height, width, fps);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void stopCast() {
        Log.d("Casting:", " stop cast ");
        if (mService == null)
            return;
        try {
            mService.stopCast();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is being cast to, when the service is not connected or when the
     * remote call fails.
     */
    public static String GetCurrentConnectedDeviceAddress() {
        if (mService == null)
            return null;
        try {
            Device currentDevice = mService.getCurrentProjectionDevice();
            if (currentDevice != null) {
                return currentDevice.address;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

}
