/*
 * Turns on the default Bluetooth adapter when it is off and the app holds the Bluetooth-change
 * app-op, then after a delay asks the VR service client to resume the remote control.
 * recoverBluetoothStatus later turns the adapter back off, but only if this class was the one that
 * turned it on. One static flag is shared by both paths: it limits the automatic enable to one
 * attempt until recovery clears it, so tryOpenBluetoothIfNeeded is expected to run before
 * recoverBluetoothStatus. The permission check calls a hidden AppOpsManager method by reflection
 * and reports false if that call fails.
 */
package com.mi.dlabs.vr.thor.controller;

import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.sdk.VrServiceClient;

import java.lang.reflect.Method;

public class BluetoothTool {
    private static final String TAG = "BTTool";
    /**
     * App-op code passed to the reflective checkOp call.
     */
    private static final int OP_BLUETOOTH_CHANGE = 10002;
    /**
     * Set only by tryOpenBluetoothIfNeeded and cleared only by recoverBluetoothStatus; it blocks
     * repeat attempts and marks Bluetooth as ours to close.
     */
    private static boolean triedOpenTheClosedBluetooth = false;
    private static final int DELAY_FOR_OPEN_BT = 1500;//ms

    public static boolean isBTOpened() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean enabled = btAdapter.isEnabled();
        Log.i(TAG, "isBTOpened: " + enabled);
        return enabled;

    }


    public static boolean hasBTPermission(Context context) {
        boolean havePermission;
        if (checkOp(context, OP_BLUETOOTH_CHANGE)) {
            havePermission = true;
            Log.i(TAG, "context has the permission to open BT");
        } else {
            havePermission = false;
            Log.i(TAG, "context has no permission to open BT");
        }
        return havePermission;
    }

    /**
     * Returns true only when the hidden method reports MODE_ALLOWED; any other mode yields false,
     * and so does any reflection or invocation exception, which is logged first.
     */
    private static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // AppOpsManager.checkOp(int, int, String) is hidden, so it is called by reflection
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            return (int) method.invoke(manager, op, android.os.Process.myUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    private static boolean openBluetooth() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        // enable() only starts the switch-on asynchronously, so the adapter may still be off when
        // this returns true.
        boolean enable = btAdapter.enable();

        Log.i(TAG, "open Bluetooth: " + enable);
        return enable;
    }

    private static boolean closeBluetooth() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();

        boolean disable = btAdapter.disable();
        Log.i(TAG, "close Bluetooth: " + disable);
        return disable;
    }

    private static void setTriedOpenTheClosedBluetooth() {
        triedOpenTheClosedBluetooth = true;
    }

    private static boolean hasTriedOpenTheClosedBluetooth() {
        return triedOpenTheClosedBluetooth;
    }

    /**
     * Returns true only when it started enabling Bluetooth and scheduled the remote-control
     * reconnect, telling the caller to wait; returns false if Bluetooth is already on, the app-op
     * is denied, or an attempt was already made since the last recovery.
     */
    public static boolean tryOpenBluetoothIfNeeded(Context context) {
        boolean isWaitting = false;
        //Open the BT If It have closed
        if (isBTOpened() == false
                && BluetoothTool.hasBTPermission(context)
                && hasTriedOpenTheClosedBluetooth() != true) {

            // The flag is set before enabling, so the attempt counts as made even if enable()
            // returns false.
            setTriedOpenTheClosedBluetooth();
            Logger.log("BTTooltry to open BT and post delayed connect remote controller ");
            openBluetooth();
            // new Handler() binds to the calling thread's Looper, so this needs a thread with a
            // Looper; the 1500 ms delay lets the asynchronous enable take effect before
            // reconnecting.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //去连接遥控器
                    VrServiceClient.getInstance(AppContextHolder.getContext()).resumeRemoteControl();
                }
            }, 1500);
            isWaitting = true;
        }
        Log.i(TAG, "tryOpenBluetoothIfNeeded: Need a Try " + isWaitting);
        return isWaitting;

    }

    /**
     * Closes Bluetooth only if this class enabled it and it is still on; the flag is cleared
     * either way, so a later tryOpenBluetoothIfNeeded can try again.
     */
    public static void recoverBluetoothStatus() {
        if (triedOpenTheClosedBluetooth) {//Recover for the status 从自动开启，恢复为默认关闭
            triedOpenTheClosedBluetooth = false;
            if (isBTOpened()) {
                closeBluetooth();
            }

        }
    }
}
