/*
 * Turns raw controller packets from VrServiceClient into ControllerState snapshots, and passes
 * pause, resume and connection-state calls straight to the same client. getControllerState fetches
 * one packet. A packet of 20 bytes or more goes to updateOrientation, which fills the orientation,
 * touch and button fields. A shorter packet only repeats the last orientation. Static fields carry
 * state between calls and are shared by every caller: the cached orientation, the yaw-recentering
 * offset that resetYawOrientation sets and the next full packet applies, and the battery-polling
 * timers.
 */
package com.mi.dlabs.vr.sdk;

import android.app.Activity;
import android.util.Log;

import junit.framework.Assert;

public class ControllerAdapter {
    public static void pause(Activity paramActivity) {
        Log.d(tag, "Controller adapter pause.");
        VrServiceClient.getInstance(paramActivity.getApplicationContext()).pauseRemoteControl();
    }

    public static void resume(Activity paramActivity) {
        Log.d(tag, "Controller adapter resume.");
        VrServiceClient.getInstance(paramActivity.getApplicationContext()).resumeRemoteControl();
    }

    public static int getConnectionState(Activity paramActivity) {
        return VrServiceClient.getInstance(paramActivity.getApplicationContext()).getRemoteControlState();
    }

    /**
     * Returns a new state on each call. After a short packet, touch and buttons stay false and
     * battery stays 0. The battery is read on the first full packet. After that it is re-read
     * every 20 s if it was above 0, or retried every 300 ms until a positive level comes back.
     */
    public static ControllerState getControllerState(Activity paramActivity) {
        ControllerState localControllerState = new ControllerState();
        byte[] data = VrServiceClient.getInstance(paramActivity.getApplicationContext())
                .getRemoteControlData();
        // The parsers read indexes 2 to 19 at most (touch Y uses 18 and 19), so this check keeps
        // their length asserts from failing.
        if (data.length < 20) {
            localControllerState.orientationX = lastOrientation.x;
            localControllerState.orientationY = lastOrientation.y;
            localControllerState.orientationZ = lastOrientation.z;
            localControllerState.orientationW = lastOrientation.w;
        } else {
            updateOrientation(data, localControllerState);
            // lastBatteryReadTime starts at unsetTime (0), so this branch runs only on the first
            // full packet.
            if (lastBatteryReadTime == unsetTime) {
                batteryLevel = VrServiceClient.getInstance(paramActivity.getApplicationContext())
                        .getRemoteControlBatteryLevel();
                if (batteryLevel > 0)
                    batteryValid = true;
                lastBatteryReadTime = System.currentTimeMillis();
                Log.d(tag, "Controller initial battery: " + batteryLevel);
            } else {
                if ((batteryValid) && (System.currentTimeMillis() - lastBatteryReadTime > batteryUpdateIntervalMs)) {
                    batteryLevel = VrServiceClient.getInstance(paramActivity.getApplicationContext())
                            .getRemoteControlBatteryLevel();
                    lastBatteryReadTime = System.currentTimeMillis();
                    Log.d(tag, "Controller updated battery: " + batteryLevel);
                }
                if ((!batteryValid)
                        && (System.currentTimeMillis() - lastBatteryReadTime > batteryRetryIntervalMs)) {
                    batteryLevel = VrServiceClient.getInstance(paramActivity.getApplicationContext())
                            .getRemoteControlBatteryLevel();
                    lastBatteryReadTime = System.currentTimeMillis();
                    if (batteryLevel > 0)
                        batteryValid = true;
                    Log.d(tag, "Controller initial battery NG, updated again: " + batteryLevel);
                }
            }
            localControllerState.batteryPercentRemaining = batteryLevel;
        }
        return localControllerState;
    }

    /**
     * Reads three angles in degrees at offsets 2, 5 and 8 and negates the first two before
     * conversion. Fixed factors built from √2/2 (about 0.7071) are multiplied in on both sides of
     * the Euler result. Quaternion products do not commute, so reordering these multiply calls
     * changes the output.
     */
    private static void updateOrientation(byte[] paramArrayOfByte, ControllerState paramControllerState) {
        double d1 = readAngle(paramArrayOfByte, 2);
        double d2 = readAngle(paramArrayOfByte, 5);
        double d3 = readAngle(paramArrayOfByte, 8);
        Orientation orientation2 = new Orientation();
        eulerToQuaternion(-d1, -d2, d3, orientation2);
        orientation2.multiply(new Orientation((float) (-Math.pow(2.0D, 0.5D) / 2), 0.0F, 0.0F,
                (float) (Math.pow(2.0D, 0.5D) / 2)));
        orientation2.multiply(new Orientation(0.0F, (float) (-Math.pow(2.0D, 0.5D) / 2), 0.0F,
                (float) (Math.pow(2.0D, 0.5D) / 2)));
        Orientation orientation3 = new Orientation((float) (Math.pow(2.0D, 0.5D) / 2), 0.0F, 0.0F,
                (float) (Math.pow(2.0D, 0.5D) / 2));
        orientation3.multiply(orientation2);
        Orientation orientation4 = new Orientation(0.0F,
                (float) (Math.pow(2.0D, 0.5D) / 2), 0.0F,
                (float) (Math.pow(2.0D, 0.5D) / 2));
        orientation4.multiply(orientation3);
        // Keeps the first angle, un-negated, in radians: 90 degrees gives π/2.
        rawAngleRad = d1 / 180 * Math.PI;
        Orientation orientation1 = new Orientation();
        // Recentering runs while needYawReset is set, which is at start-up and after
        // resetYawOrientation. An all-zero frame means no data yet and starts a 10-frame wait.
        // During that wait, the device orientation is replaced by a default Orientation. A
        // non-zero frame with no zero frame before it recenters at once.
        if (needYawReset) {
            if ((d1 == 0) && (d3 == 0) && (d2 == 0)) {
                yawOrientation = new Orientation();
                waitingInitialOrientation = true;
                waitFrameCount = 0;
                Log.d(tag, " euler angle all 0,data not ready, try reset yaw orientation next frame");
            } else if ((waitingInitialOrientation) && (waitFrameCount < 10)) {
                waitFrameCount = (1 + waitFrameCount);
                orientation4 = new Orientation();
                Log.d(tag, " waiting controller orientation initial " + waitFrameCount + "/10");
            } else {
                Log.d(tag, " resetting controller orientation yaw");
                // Example: with an offset of 0 and a first angle of 30 degrees, yawAngle is −π/6.
                // The factor then holds sin(−π/12) ≈ −0.2588 and cos(−π/12) ≈ 0.9659.
                yawAngle = yawOffsetRad + (-rawAngleRad);
                yawOrientation = new Orientation(0.0F, (float) Math.sin(yawAngle / 2.0D),
                        0.0F, (float) Math.cos(yawAngle / 2.0D));
                needYawReset = false;
                waitingInitialOrientation = false;
            }
        }
        // The result is the yaw factor times the device orientation. It is cached so that short
        // packets can reuse it.
        orientation1.multiply(yawOrientation);
        orientation1.multiply(orientation4);
        lastOrientation = orientation1;
        paramControllerState.orientationW = orientation1.w;
        paramControllerState.orientationX = orientation1.x;
        paramControllerState.orientationY = orientation1.y;
        paramControllerState.orientationZ = orientation1.z;
        // Byte 16 holds both the touch X high bits (its low 3 bits) and the touching flag (0x40).
        paramControllerState.touchPosX = readTouchPosition(paramArrayOfByte, 16);
        paramControllerState.touchPosY = readTouchPosition(paramArrayOfByte, 18);
        parseTouching(paramArrayOfByte, 16, paramControllerState);
        parseButtons(paramArrayOfByte, 15, paramControllerState);
        return;
    }

    /**
     * Takes degrees and stores radians: 270 becomes 360 − 270 = 90, so π/2, and 90 becomes −90, so
     * −π/2. Nothing changes until the next full packet reaches updateOrientation.
     */
    public static void resetYawOrientation(float paramFloat) {
        if (paramFloat > 180.0D)
            yawOffsetRad = (360.0D - paramFloat);
        else
            yawOffsetRad = (-paramFloat);
        yawOffsetRad = (yawOffsetRad / 180.0D * 3.141592653589793D);
        needYawReset = true;
    }

    private static void parseTouching(byte[] paramArrayOfByte, int paramInt, ControllerState paramControllerState) {
        // junit's Assert throws AssertionFailedError when the array is too short.
        Assert.assertEquals("array length error", paramArrayOfByte.length >= paramInt + 1, true);
        paramControllerState.isTouching = (paramArrayOfByte[paramInt] & 0x40) != 0;
    }

    // 11-bit touch coordinate normalized by 1024
    private static float readTouchPosition(byte[] paramArrayOfByte, int paramInt) {
        Assert.assertEquals("array length error", paramArrayOfByte.length >= paramInt + 2, true);
        // Only the low 3 bits of the first byte count, so the result ranges from 0 to 2047/1024 ≈
        // 1.999. For example, bytes 0x05, 0x00 give 1280/1024 = 1.25.
        return (float) (((short) paramArrayOfByte[paramInt] << 8 & 0x700
                | (short) paramArrayOfByte[paramInt + 1] & 0xff) / 1024.0);
    }

    // signed 24-bit big-endian value scaled by 0.0001
    private static float readAngle(byte[] paramArrayOfByte, int paramInt) {
        Assert.assertEquals("array length error", paramArrayOfByte.length >= paramInt + 3, true);
        int value = paramArrayOfByte[paramInt] << 16 & 0xff0000 | paramArrayOfByte[paramInt + 1] << 8 & 0xff00
                | paramArrayOfByte[paramInt + 2] & 0xff;
        // Values of 2^23 or more are negative in two's complement: bytes FF FF FF give 16777215 −
        // 16777216 = −1, which scales to −0.0001.
        return value >= 8388608 ? (float) ((value - 16777216) * 0.0001) : (float) (value * 0.0001);
    }

    private static void parseButtons(byte[] paramArrayOfByte, int paramInt, ControllerState paramControllerState) {
        Assert.assertEquals("array length error", paramArrayOfByte.length >= paramInt + 1, true);
        // Bits 0x04, 0x10 and 0x08 of byte 15 map to buttons 0, 1 and 2, so bit order and index
        // order differ.
        paramControllerState.buttonStates[0] = (paramArrayOfByte[paramInt] & 4) != 0;
        paramControllerState.buttonStates[1] = (paramArrayOfByte[paramInt] & 0x10) != 0;
        paramControllerState.buttonStates[2] = (paramArrayOfByte[paramInt] & 8) != 0;
    }

    /**
     * Standard Z-Y-X conversion with inputs in degrees: the first argument rotates about z, the
     * second about y and the third about x. All zeros give w = 1 and x = y = z = 0.
     */
    private static void eulerToQuaternion(double paramDouble1, double paramDouble2, double paramDouble3, Orientation paramOrientation) {
        double d1 = paramDouble1 / 180 * Math.PI;
        double d2 = paramDouble2 / 180 * Math.PI;
        double d3 = paramDouble3 / 180 * Math.PI;
        paramOrientation.w = ((float) (Math.cos(d3 / 2.0) * Math.cos(d2 / 2.0) * Math.cos(d1 / 2.0)
                + Math.sin(d3 / 2.0) * Math.sin(d2 / 2.0) * Math.sin(d1 / 2.0)));
        paramOrientation.x = ((float) (Math.sin(d3 / 2.0) * Math.cos(d2 / 2.0) * Math.cos(d1 / 2.0)
                - Math.cos(d3 / 2.0) * Math.sin(d2 / 2.0) * Math.sin(d1 / 2.0)));
        paramOrientation.y = ((float) (Math.cos(d3 / 2.0) * Math.sin(d2 / 2.0) * Math.cos(d1 / 2.0)
                + Math.sin(d3 / 2.0) * Math.cos(d2 / 2.0) * Math.sin(d1 / 2.0)));
        double d4 = Math.cos(d3 / 2.0) * Math.cos(d2 / 2.0) * Math.sin(d1 / 2.0);
        double d5 = Math.sin(d2 / 2.0) * Math.sin(d3 / 2.0);
        paramOrientation.z = ((float) (d4 - Math.cos(d1 / 2.0) * d5));
    }

    private static double yawAngle = 0;

    private static double rawAngleRad = 0;

    /**
     * Set only by resetYawOrientation, in radians.
     */
    private static double yawOffsetRad = 0;

    /**
     * Yaw factor applied to every decoded orientation and rebuilt on each recentering.
     */
    private static Orientation yawOrientation = new Orientation(0.0F, 0.0F, 0.0F, 1.0F);

    private static Orientation lastOrientation = new Orientation(0.0F, 0.0F, 0.0F, 1.0F);

    private static String tag = "ControllerAdapter";

    /**
     * Starts true so that the first usable frame recenters yaw.
     */
    private static boolean needYawReset = true;

    private static boolean waitingInitialOrientation = false;

    /**
     * Counts frames waited after an all-zero frame, up to 10.
     */
    private static int waitFrameCount = 0;

    /**
     * Marker meaning the battery has not been read yet.
     */
    private static long unsetTime = 0L;

    private static long lastBatteryReadTime = 0L;

    /**
     * Becomes true once a positive level is read and is never cleared.
     */
    private static boolean batteryValid = false;

    private static long batteryUpdateIntervalMs = 20000L;

    private static long batteryRetryIntervalMs = 300L;

    private static int batteryLevel = 0;
}
