/*
 * Passes accelerometer and gyroscope samples from the USB sensor box to native sensor fusion.
 * initSensors makes the shared MiSensorAPI the UsbTools callback through OtgTools, reports whether
 * the box is attached, seeds the native side with -1 values and starts it with 1 or 0 depending on
 * the device. getExternalSensorData stores each sample under a lock on sensorData and wakes
 * FusionThread, which forwards samples with a new sequence number to nativeUpdateSensorData until
 * stopUpdateData clears updating.
 */
package com.mi.dlabs.vr.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Functions in MiVR SDK.
 */
public class SensorAPI implements UsbTools.CallBack {

    /**
     * Shared instance that receives the USB callbacks; the static methods act on it.
     */
    public static SensorAPI MiSensorAPI = new SensorAPI();

    private Context context = null;
    /**
     * Guards initSensors and uninitSensor so that each runs its body once per init/uninit cycle.
     */
    private static boolean sensorsInited = false;
    private static boolean updating = false;

    /**
     * Holds accx, accy, accz, gyrox, gyroy and gyroz in that order, and doubles as the monitor for
     * the handoff between the USB callback and FusionThread.
     */
    private float[] sensorData = {0, 0, 0, 0, 0, 0};
    private int sequence = 0;
    private byte flags = 0;


    public static void initSensors(Context ctx) {
        if (!sensorsInited) {
            Log.v("HMD", "initSensors");
            sensorsInited = true;
            OtgTools.getInstance(ctx).initTools(MiSensorAPI);
            MiSensorAPI.setSensorBoxStatus(OtgTools.getInstance(ctx).isDeviceExist());
            // Every value and the sequence start at -1 before native init.
            SensorAPI.nativeUpdateSensorData(-1, -1, -1, -1, -1, -1, (byte) 0, -1);
            if (OtgTools.getInstance(ctx).isDeviceExist()) {
                Log.v("HMD", "initSensors 1");
                SensorAPI.nativeInitSensor(1);
            } else {
                Log.v("HMD", "initSensors 0");
                SensorAPI.nativeInitSensor(0);
            }
        }
    }

    public static boolean isSensorsInited() {
        return sensorsInited;
    }

    public static void resetHeading() {
        SensorAPI.nativesetHeadingdegree(0);
    }

    public static void uninitSensor() {
        if (sensorsInited) {
            Log.v("HMD", "uninitSensor");
            sensorsInited = false;
            nativeUninitSensor();
            MiSensorAPI.stopUpdateData();
            OtgTools.getInstance(MiSensorAPI.context).unInitTools();
        }
    }

    @Override
    public void getExternalSensorData(float accx, float accy, float accz, float gyrox, float gyroy, float gyroz, byte flags, int sequence) {
        // If FusionThread is not waiting when a sample arrives, this sample simply replaces the
        // previous one and only the latest is forwarded.
        synchronized (sensorData) {
            sensorData[0] = accx;
            sensorData[1] = accy;
            sensorData[2] = accz;
            sensorData[3] = gyrox;
            sensorData[4] = gyroy;
            sensorData[5] = gyroz;
            this.flags = flags;
            this.sequence = sequence;
            sensorData.notify();
        }

    }

    public void setSensorBoxStatus(boolean status) {
        nativeSetExternalSensorStatus(status);
    }

    public void startUpdateData() {
        Log.v("HMD", "startUpdateData");
        // Prevents a second FusionThread while one is running.
        if (!updating) {
            updating = true;
            FusionThread fusionThread = new FusionThread();
            fusionThread.start();
        }
    }

    public void stopUpdateData() {
        Log.v("HMD", "stopUpdateData");
        // Clearing the flag under the same lock and calling notifyAll wakes the waiting thread, so
        // it rechecks updating and leaves its loop.
        synchronized (sensorData) {
            updating = false;
            sensorData.notifyAll();
        }
    }

    /*
     * Native API
     */
    /* HMD Sensors */
    private static native void nativeInitSensor(int id);

    private static native void nativeUninitSensor();

    public static native void nativesetDataLogStatus(boolean verb);

    private static native void nativeSetExternalSensorStatus(boolean status);

    public static native void nativeResetSensor();

    public static native void nativeUpdateSensorData(float accx, float accy, float accz, float gyrox, float gyroy, float gyroz, byte flags, int sequence);

    public static native float[] nativeGetCalibrationValueofGyro();

    public static native void nativeSetCalibrationValueofGyro(float x, float y, float z);

    public static native void nativeSetCalibrationValueofAcc(float x, float y, float z);

    public static native void nativeSetCrossMatrixOfGyro(float[] mtx);

    public static native void nativeSetCrossMatrixOfAcc(float[] mtx);

    public static native void nativeBeginCalibration();

    public static native void nativeEndCalibration();

    public static native int nativeGetCalibrationProgress();

    public static native void nativesetHeadingdegree(double angle);

    public static native double nativegetHeadingdegree();

    /**
     * Waits on sensorData for each notify and forwards the stored sample to native code while
     * updating is true.
     */
    class FusionThread extends Thread {
        public void run() {
            super.run();
            int lastseq = 0;
            try {
                while (updating) {
                    synchronized (sensorData) {
                        sensorData.wait();
                        int newseq = sequence;
                        // Example: lastseq 5 and a wake-up with sequence still 5, as after
                        // stopUpdateData, forwards nothing; sequence 6 is forwarded. Because
                        // lastseq starts at 0, a first sample with sequence 0 is skipped.
                        if (newseq != lastseq) {
                            // The lock is still held, so sequence here equals newseq.
                            SensorAPI.nativeUpdateSensorData(sensorData[0], sensorData[1], sensorData[2], sensorData[3], sensorData[4], sensorData[5], flags, sequence);
                            lastseq = newseq;
                        }
                    }
                }
            } catch (InterruptedException e) {
                Log.e("HMD", "UpdateFusionThread wait error");
            }
        }
    }

}
