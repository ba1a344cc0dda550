/*
 * Turns Bluetooth on for the remote controller when the app op permits it, and later turns it off
 * only if this class turned it on. tryOpenBluetooth checks the adapter and the app op through a
 * reflective call, then enables the adapter and schedules ConnectRemoteRunnable 1500 ms later.
 * openedByApp records the enable, and closeBluetooth clears it before disabling the adapter. Both
 * methods use the default Bluetooth adapter.
 */
package com.mi.dlabs.vr.commonbiz.bluetooth;

import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mi.dlabs.component.log.Logger;

import java.lang.reflect.Method;

public final class BluetoothTool {
    /**
     * Set when this class enables the adapter. It stops repeat enable attempts, and closeBluetooth
     * disables only an adapter this class enabled.
     */
    private static boolean openedByApp = false;

    private static boolean isBluetoothEnabled() {
        boolean bluetoothEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
        Log.i("BTTool", "isBTOpened: " + bluetoothEnabled);
        return bluetoothEnabled;
    }

    /**
     * True only when checkOp returns 0, the allowed mode; a reflection error or a missing method
     * gives false.
     */
    private static boolean checkBtPermission(Context context, int op) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
        boolean hasPermission = false;
        try {
            // checkOp is hidden, so it is called by reflection
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            Object result = method.invoke(appOpsManager, op, android.os.Process.myUid(), context.getPackageName());
            int intResult = ((Integer) result).intValue();
            hasPermission = (intResult == 0);
        } catch (Exception e) {
            Log.e("BTTool", Log.getStackTraceString(e));
        }
        return hasPermission;
    }

    /**
     * Returns true only when an enable was attempted in this call. An adapter that is already on,
     * a denied op, or an earlier enable by this class all give false.
     */
    public static boolean tryOpenBluetooth(Context context) {
        boolean needTry = true;
        boolean btOpened = isBluetoothEnabled();
        if (btOpened) {
            needTry = false;
        } else {
            boolean hasBtPermission = checkBtPermission(context, 10002);
            if (hasBtPermission)
            {
                needTry = true;
                Log.i("BTTool", "context has the permission to open BT");
            } else {
                needTry = false;
                Log.i("BTTool", "context has no permission to open BT");
            }

            if (needTry && !openedByApp) {
                openedByApp = true;
                String message = "try to open BT and post delayed connect remote controller ";
                Logger.info("BTTool" + message);
                Log.i("BTTool", "open Bluetooth: " + BluetoothAdapter.getDefaultAdapter().enable());
                // new Handler() binds to the calling thread's Looper, so this method must run on a
                // Looper thread.
                new Handler().postDelayed(new ConnectRemoteRunnable(), 1500);
            } else {
                needTry = false;
            }
        }

        Log.i("BTTool", "tryOpenBluetoothIfNeeded: Need a Try " + needTry);
        return needTry;
    }

    public static void closeBluetooth() {
        if (openedByApp) {
            openedByApp = false;
            if (isBluetoothEnabled()) {
                boolean result = BluetoothAdapter.getDefaultAdapter().disable();
                Log.i("BTTool", "close Bluetooth: " + result);
            }
        }
    }
}
