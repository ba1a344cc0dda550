/*
 * Drives a USB head-mounted sensor device. getDevice finds it by its ids, getDeviceInterface lists
 * its interfaces, assignEndpoint sorts endpoints into the public fields by transfer type and
 * direction, and openDevice claims an interface. After that, 64-byte packets are written with
 * sendMessageToPoint and read with receiveMessageFromPoint. Each received packet is dispatched on
 * its command and subcommand bytes: IMU samples are converted and handed to the callback, wearing
 * changes update the static onHead, and calibration replies go to native code and to hmdJson. Most
 * calibration and optics replies then ask ServiceMgr for the next request, so the set-range, acc,
 * gyro, optics 1, optics 2, report-rate and data requests follow one another.
 */
package com.mi.dlabs.vr.sdk;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.mi.dlabs.vr.thor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the constructor is private and getInstance creates the one instance on first use. The
 * endpoint fields, hmdJson and the receive buffer are therefore shared by all callers.
 */
public class UsbTools {
    private static final String TAG = "UsbTools";
    /**
     * Created from context on the first off-to-on wearing transition, then reused for every later
     * one.
     */
    private static MediaPlayer mountPlayer;
    private static UsbTools instance = null;
    private CallBack valueCallback;
    public UsbEndpoint epBulkIn;    // bulk in端点
    public UsbEndpoint epBulkOut;    // bulk out端点
    public UsbEndpoint epControl;    // control 端点
    /**
     * The endpoint fields are only ever assigned, never cleared, so an endpoint type missing from
     * a new interface keeps the value from an earlier assignEndpoint call.
     */
    public UsbEndpoint epIntEndpointIn;    // 中断in
    public UsbEndpoint epIntEndpointOut;    // 中断out

    /**
     * Acceleration arrives in m/s² and rotation in rad/s; frameCount is the raw byte at offset 25
     * and sysTimestamp is the four bytes from offset 29.
     */
    public interface CallBack {
        public void getExternalSensorData(float accx, float accy, float accz, float gyrox, float gyroy, float gyroz, byte frameCount, int sysTimestamp);
    }

    /**
     * While no callback is set, IMU packets are still parsed but the samples are dropped.
     */
    public void setValueCallback(CallBack callback) {
        this.valueCallback = callback;
    }

    public static final UsbTools getInstance() {
        if (instance == null) {
            instance = new UsbTools();
        }

        return instance;
    }

    /**
     * Must be set before the first wearing change, since the mount sound and
     * BlackActivity.handleMountEvent both use this context.
     */
    public void setContext(Context ctx) {
        context = ctx;
    }

    private Context context;
    /**
     * One buffer serves every read, and the same array is returned to the caller, so its contents
     * are overwritten by the next receiveMessageFromPoint call.
     */
    byte[] receiveBuffer = new byte[64];
    /**
     * Stays null until the first wearing packet, so that first packet is always reported and never
     * plays the mount sound.
     */
    private static Boolean onHead = null;

    private UsbTools() {

    }

    /**
     * Scans every attached device without stopping early, so if several match, the last one
     * iterated is returned. Returns null when the manager is null, the list is empty or nothing
     * matches.
     */
    public UsbDevice getDevice(UsbManager usbManager, int pid, int vid) {
        UsbDevice myDev = null;
        if (usbManager != null) {
            HashMap<String, UsbDevice> device_list = usbManager.getDeviceList();
            if (!device_list.isEmpty()) {
                Log.v(TAG, "deviceList is not null!");
                for (Iterator<UsbDevice> iterator = device_list.values().iterator(); iterator.hasNext(); ) {
                    UsbDevice mUsbDevice = iterator.next();
                    Log.v(TAG, "DeviceInfo: " + mUsbDevice.getVendorId() + " , " + mUsbDevice.getProductId());
                    // The parameter pid is compared with the vendor id and vid with the product
                    // id.
                    int currentPid = mUsbDevice.getVendorId();
                    int currentVid = mUsbDevice.getProductId();
                    if (currentPid == pid && currentVid == vid) {
                        // getSerialNumber needs API 21 or later. On older systems serialNumber
                        // stays null and serial_number is never added to hmdJson.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                            serialNumber = mUsbDevice.getSerialNumber();
                        }
                        myDev = mUsbDevice;
                        Log.v(TAG, "发现待匹配设备");
                    }

                }
            } else {
                Log.v(TAG, "deviceList is null!");
            }
        } else {
            Log.v(TAG, "mUsbManager is null");
        }
        return myDev;
    }

    private String serialNumber;

    /**
     * Returns the interfaces in index order, or an empty list, never null, when the device is
     * null.
     */
    public List<UsbInterface> getDeviceInterface(UsbDevice myUsbDevice) {
        List<UsbInterface> usbInterfaces = new ArrayList<UsbInterface>();

        if (myUsbDevice != null) {
            Log.v(TAG, "interfaceCounts : " + myUsbDevice.getInterfaceCount());
            for (int i = 0; i < myUsbDevice.getInterfaceCount(); i++) {
                UsbInterface intf = myUsbDevice.getInterface(i);
                usbInterfaces.add(intf);
            }

        } else {
            Log.v(TAG, "myUsbDevice  设备为空！");
        }

        return usbInterfaces;
    }

    // 分配端口
    public void assignEndpoint(UsbInterface mInterface) {
        // When an interface has several endpoints of the same kind, the later index overwrites the
        // earlier one. Any bulk endpoint that is not OUT is taken as bulk IN.
        for (int i = 0; i < mInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = mInterface.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    epBulkOut = ep;
                } else {
                    epBulkIn = ep;
                }
            }
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_CONTROL) {
                epControl = ep;
            }
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    epIntEndpointOut = ep;
                }
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    epIntEndpointIn = ep;
                }
            }
        }

        // Throws only when all five fields are still null, which counts values kept from earlier
        // calls as well.
        if (epBulkOut == null && epBulkIn == null && epControl == null && epIntEndpointOut == null && epIntEndpointIn == null) {
            throw new IllegalArgumentException("not endpoint is founded!");
        }

    }

    // 打开设备
    public UsbDeviceConnection openDevice(UsbManager usbManager, UsbDevice myUsbDevice, UsbInterface usbInterface) {
        // Returns null when the interface is null, permission is missing, openDevice fails, or the
        // claim fails every time. The usbManager argument is used without a null check.
        UsbDeviceConnection usbDeviceConnection = null;
        if (usbInterface != null) {
            boolean haspermission=usbManager.hasPermission(myUsbDevice);
            // Without permission this only asks ServiceMgr to request it and returns, so the
            // caller has to open the device again once permission is granted.
            if(!haspermission)
            {
                ServiceMgr.getInstance().requestPermission();
                return null;
            }
            // The open is attempted only when permission has already been granted.
            usbDeviceConnection = usbManager.openDevice(myUsbDevice);
            if (usbDeviceConnection != null) {
                boolean successful_access;
                // The claim is tried up to five times with force set, which detaches a kernel
                // driver. Every failure sleeps 200 ms, including the fifth, so a device that never
                // frees the interface costs about one second.
                int retry = 5;
                do {
                    successful_access = usbDeviceConnection.claimInterface(usbInterface, true);
                    retry--;
                    if (!successful_access) {
                        try {
                            //延迟200毫秒后重试
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                    }
                } while (retry > 0 && !successful_access);

                // On failure the connection is closed and null is returned.
                if (!successful_access) {
                    Log.v(TAG,"no permission device");
                    usbDeviceConnection.close();
                    usbDeviceConnection = null;
                } else {
                    usbDeviceConnection.getSerial();
                }
            }
        }
        return usbDeviceConnection;
    }

    // 发送指令
    public void sendMessageToPoint(UsbDeviceConnection myUsbDeviceConnection, UsbEndpoint epControl, byte[] bytes) {
        // Writes the whole array to whatever endpoint is passed in. The transfer result is not
        // checked or returned.
        if (myUsbDeviceConnection != null) {
            myUsbDeviceConnection.bulkTransfer(epControl, bytes, bytes.length, 0);
        } else {
            Log.v(TAG, "transfer failed, check the permission！");
        }
    }

    /**
     * Returns null until the first wearing packet, so callers must handle three states.
     */
    public static Boolean isOnHead() {
        return onHead;
    }

    /**
     * Collects acc and gyro calibration, plus the serial number when known. getHMDJSONString gives
     * "{}" until the acc or gyro reply has arrived.
     */
    private JSONObject hmdJson = new JSONObject();

    public String getHMDJSONString() {
        return hmdJson.toString();
    }

    // 接收数据处理
    public synchronized byte[] receiveMessageFromPoint(UsbDeviceConnection myUsbDeviceConnection, UsbEndpoint epControl) {
        // Waits up to 64 ms. A negative result on error or timeout is below 64 and skips all
        // parsing.
        int reused = myUsbDeviceConnection.bulkTransfer(epControl, receiveBuffer, receiveBuffer.length, 64);
        // Only a full packet is parsed. Fields are read at fixed offsets up to byte 54, so a
        // short read would leave earlier contents past its end.
        if (reused >= receiveBuffer.length) {
            // Byte 4 holds the command, byte 5 the subcommand and byte 6 the return code of the
            // reply.
            int recievedcmd = DataTools.byteToInt(receiveBuffer[4]);
            int receivedsubcmd = DataTools.byteToInt(receiveBuffer[5]);
            int retcode = DataTools.byteToInt(receiveBuffer[6]);
            if (recievedcmd == 0xF0 && receivedsubcmd == 0x00) {
                // Bytes 7 to 18 hold six two-byte readings, acc x, y, z then gyro x, y, z, each
                // passed with its higher-offset byte first.
                int accx = DataTools.twobyteToInt(receiveBuffer[8], receiveBuffer[7]);
                int accy = DataTools.twobyteToInt(receiveBuffer[10], receiveBuffer[9]);
                int accz = DataTools.twobyteToInt(receiveBuffer[12], receiveBuffer[11]);
                int gyrox = DataTools.twobyteToInt(receiveBuffer[14], receiveBuffer[13]);
                int gyroy = DataTools.twobyteToInt(receiveBuffer[16], receiveBuffer[15]);
                int gyroz = DataTools.twobyteToInt(receiveBuffer[18], receiveBuffer[17]);
                byte frame_count = receiveBuffer[25];
                int sys_timestamps = DataTools.fourbyteToInt(receiveBuffer, 29);
                if (valueCallback != null) {
                    valueCallback.getExternalSensorData(accRawToMs2(accx), accRawToMs2(accy), accRawToMs2(accz), gyroRawToRad(gyrox), gyroRawToRad(gyroy), gyroRawToRad(gyroz), frame_count, sys_timestamps);
                }
            } else if (recievedcmd == 0xF0 && receivedsubcmd == 0x01) {
                //佩戴事件
                int adc=DataTools.twobyteToInt(receiveBuffer[12], receiveBuffer[11]);
                // Only an ADC reading of exactly 1023 counts as worn; any other value counts as
                // off the head.
                boolean newOnHead=adc==1023;
                // Only real changes of wearing state are acted on; repeated readings are ignored.
                if((onHead==null)||(newOnHead!=onHead)) {
                    Log.v(TAG, "ProximityReceiver changed event isOnHead: " + newOnHead);
                    // The sound plays only on an off-to-on change after a state is known, not on
                    // the first reading.
                    if(onHead!=null&&newOnHead){
                        if(mountPlayer==null) {
                            mountPlayer=MediaPlayer.create(context, R.raw.mount);
                        }

                        mountPlayer.start();
                    }
                    onHead=newOnHead;
                    // Native code receives 1 for worn and 0 for not worn before BlackActivity is
                    // told.
                    ProximityReceiver.nativeProximitySensor(newOnHead?1:0);
                    BlackActivity.handleMountEvent(context);
                }
            } else if (recievedcmd == 0xF2 && receivedsubcmd == 0x02) {
                //停止发IMU
                Log.v(TAG, "stop imu ret code : " + retcode);
            } else if (recievedcmd == 0xF3 && receivedsubcmd == 0x03) {
                //设置加速度量程
                Log.v(TAG, "set acc range ret code : " + retcode);
                // Once the range is set, the accelerometer calibration is requested, which starts
                // the chain of parameter requests.
                ServiceMgr.getInstance().requestAccParam();
            } else if (recievedcmd == 0xF4 && receivedsubcmd == 0x51) {
                //获取光学参数1
                Log.v(TAG, "Get optics paramater1");
                // Twelve floats at a 4-byte stride from offset 7 to 51. They are only logged, not
                // stored, before optics part 2 is requested.
                float screenlensdistance = DataTools.byte2float(receiveBuffer, 7);
                float interlensdistance = DataTools.byte2float(receiveBuffer, 11);
                float leftviewangle0 = DataTools.byte2float(receiveBuffer, 15);
                float leftviewangle1 = DataTools.byte2float(receiveBuffer, 19);
                float leftviewangle2 = DataTools.byte2float(receiveBuffer, 23);
                float leftviewangle3 = DataTools.byte2float(receiveBuffer, 27);
                float rightviewangle0 = DataTools.byte2float(receiveBuffer, 31);
                float rightviewangle1 = DataTools.byte2float(receiveBuffer, 35);
                float rightviewangle2 = DataTools.byte2float(receiveBuffer, 39);
                float rightviewangle3 = DataTools.byte2float(receiveBuffer, 43);
                float verticalalignment = DataTools.byte2float(receiveBuffer, 47);
                float traytolensdistance = DataTools.byte2float(receiveBuffer, 51);
                Log.v(TAG, "Screen to lens distance: " + screenlensdistance);
                Log.v(TAG, "inter lens distance: " + interlensdistance);
                Log.v(TAG, "left eye view angles0: " + leftviewangle0);
                Log.v(TAG, "left eye view angles1: " + leftviewangle1);
                Log.v(TAG, "left eye view angles2: " + leftviewangle2);
                Log.v(TAG, "left eye view angles3: " + leftviewangle3);
                Log.v(TAG, "Right eye view angles0: " + rightviewangle0);
                Log.v(TAG, "Right eye view angles1: " + rightviewangle1);
                Log.v(TAG, "Right eye view angles2: " + rightviewangle2);
                Log.v(TAG, "Right eye view angles3: " + rightviewangle3);
                Log.v(TAG, "vertical alignment: " + verticalalignment);
                Log.v(TAG, "tray to lens distance: " + traytolensdistance);
                ServiceMgr.getInstance().requestOpticsData2();
            } else if (recievedcmd == 0xF4 && receivedsubcmd == 0x52) {
                //获取光学参数2
                Log.v(TAG, "Get optics paramater2");
                // Nine distortion floats from offset 7 to 39, logged only. The report-rate request
                // sent next continues the chain.
                float Rdistortion1 = DataTools.byte2float(receiveBuffer, 7);
                float Rdistortion2 = DataTools.byte2float(receiveBuffer, 11);
                float Rdistortion3 = DataTools.byte2float(receiveBuffer, 15);
                float Gdistortion1 = DataTools.byte2float(receiveBuffer, 19);
                float Gdistortion2 = DataTools.byte2float(receiveBuffer, 23);
                float Gdistortion3 = DataTools.byte2float(receiveBuffer, 27);
                float Bdistortion1 = DataTools.byte2float(receiveBuffer, 31);
                float Bdistortion2 = DataTools.byte2float(receiveBuffer, 35);
                float Bdistortion3 = DataTools.byte2float(receiveBuffer, 39);
                Log.v(TAG, "R distortion 1: " + Rdistortion1);
                Log.v(TAG, "R distortion 2: " + Rdistortion2);
                Log.v(TAG, "R distortion 3: " + Rdistortion3);
                Log.v(TAG, "G distortion 1: " + Gdistortion1);
                Log.v(TAG, "G distortion 2: " + Gdistortion2);
                Log.v(TAG, "G distortion 3: " + Gdistortion3);
                Log.v(TAG, "B distortion 1: " + Bdistortion1);
                Log.v(TAG, "B distortion 2: " + Bdistortion2);
                Log.v(TAG, "B distortion 3: " + Bdistortion3);
                //设置传感器发送数据速度
                ServiceMgr.getInstance().setSensorReportRate();
            } else if (recievedcmd == 0xF3 && receivedsubcmd == 0x02) {
                //设置传感器发送数据速度
                Log.v(TAG, "set sensor report rate " + retcode + " retcode1 " + DataTools.byteToInt(receiveBuffer[7]));
                //请求数据
                ServiceMgr.getInstance().requestData();
            } else if (recievedcmd == 0xF4 && receivedsubcmd == 0x04) {
                //获取acc交叉参数
                float accbiasx = DataTools.byte2float(receiveBuffer, 7);
                // Bias x, y, z sit at offsets 7, 11 and 15. The nine matrix entries follow at
                // offsets 19 to 51 in index order.
                float accbiasy = DataTools.byte2float(receiveBuffer, 11);
                float accbiasz = DataTools.byte2float(receiveBuffer, 15);
                float[] accmatrix = new float[9];
                accmatrix[0] = DataTools.byte2float(receiveBuffer, 19);
                accmatrix[1] = DataTools.byte2float(receiveBuffer, 23);
                accmatrix[2] = DataTools.byte2float(receiveBuffer, 27);
                accmatrix[3] = DataTools.byte2float(receiveBuffer, 31);
                accmatrix[4] = DataTools.byte2float(receiveBuffer, 35);
                accmatrix[5] = DataTools.byte2float(receiveBuffer, 39);
                accmatrix[6] = DataTools.byte2float(receiveBuffer, 43);
                accmatrix[7] = DataTools.byte2float(receiveBuffer, 47);
                accmatrix[8] = DataTools.byte2float(receiveBuffer, 51);

                // Calibration goes to native code before the JSON copy is written, so a
                // JSONException does not stop it.
                SensorAPI.nativeSetCalibrationValueofAcc(accbiasx, accbiasy, accbiasz);
                SensorAPI.nativeSetCrossMatrixOfAcc(accmatrix);

                try {
                    hmdJson.put("AccOffset_X", accbiasx);
                    hmdJson.put("AccOffset_Y", accbiasy);
                    hmdJson.put("AccOffset_Z", accbiasz);
                    hmdJson.put("AccMatrix_0", accmatrix[0]);
                    hmdJson.put("AccMatrix_1", accmatrix[1]);
                    hmdJson.put("AccMatrix_2", accmatrix[2]);

                    hmdJson.put("AccMatrix_3", accmatrix[3]);
                    hmdJson.put("AccMatrix_4", accmatrix[4]);
                    hmdJson.put("AccMatrix_5", accmatrix[5]);

                    hmdJson.put("AccMatrix_6", accmatrix[6]);
                    hmdJson.put("AccMatrix_7", accmatrix[7]);
                    hmdJson.put("AccMatrix_8", accmatrix[8]);
                    // The serial is added only if getDevice found one on API 21 or later.
                    if(!TextUtils.isEmpty(serialNumber)) {
                        hmdJson.put("serial_number", serialNumber);
                    }
                } catch (JSONException e) {
                    Log.e(TAG,"put Acc msg error");
                }

                Log.v(TAG, "get acc param " + retcode);
                //发送获取陀螺仪参数命令
                ServiceMgr.getInstance().requestGyroParam();
            } else if (recievedcmd == 0xF4 && receivedsubcmd == 0x05) {
                //获取gyro分量
                float gyrobiasx = DataTools.byte2float(receiveBuffer, 7);
                float gyrobiasy = DataTools.byte2float(receiveBuffer, 11);
                float gyrobiasz = DataTools.byte2float(receiveBuffer, 15);
                // The gyro bias is applied natively, and optics part 1 is requested before the
                // JSON is updated.
                SensorAPI.nativeSetCalibrationValueofGyro(gyrobiasx, gyrobiasy, gyrobiasz);

                //发送获取光学参数1命令
                ServiceMgr.getInstance().requestOpticsData1();

                try {
                    hmdJson.put("GyroOffset_X", gyrobiasx);
                    hmdJson.put("GyroOffset_Y", gyrobiasy);
                    hmdJson.put("GyroOffset_Z", gyrobiasz);
                } catch (JSONException e) {
                    Log.e(TAG,"put Gyro msg error");
                }
                Log.v(TAG, "get gyro param " + retcode);
            } else {
                // Replies with an unknown pair are only logged and have no other effect.
                Log.v(TAG, "other unhandled command:" + recievedcmd + ", subcmd:" + receivedsubcmd + ", retCode：" + retcode);
            }
        }
        // The buffer is returned even for short or failed reads, when it still holds the previous
        // packet.
        return receiveBuffer;
    }

    /**
     * Folds a 0..65535 reading into signed 16 bits, then scales by 500/8192 deg/s per digit and
     * converts to radians. Example: 65535 gives -1, which is about -0.061 deg/s or -0.00107 rad/s.
     * 8192 gives 500 deg/s, about 8.727 rad/s.
     */
    private float gyroRawToRad(int raw) {
        int gyro = (raw >= 32768) ? (raw - 65536) : raw;
        float degps_per_digit = (float) (500.0 / 8192);
        float degps = (float) (gyro * degps_per_digit);
        return (float) (degps / 180.0 * Math.PI);
    }

    /**
     * Same 16-bit fold, then 2/8192 g per digit times 9.80665. Example: 4096 gives 1 g, 9.80665
     * m/s². 61440 folds to -4096 and gives -9.80665 m/s².
     */
    private float accRawToMs2(int raw) {
        int acc = (raw >= 32768) ? (raw - 65536) : raw;
        float gs_per_digit = (float) (2.0 / 8192);
        return (float) (gs_per_digit * acc * 9.80665);
    }

    /**
     * Inverse of gyroRawToRad: rad/s goes back to digits, and negatives are wrapped to 16-bit
     * two's complement. Example: -0.00107 rad/s rounds to -1, stored as 65535. 8.727 rad/s gives
     * 8192. Values beyond the 16-bit range are not clamped here.
     */
    public byte[] getbiasofgyro(float gyro) {
        // get the 16 bits result
        float degps_per_digit = (float) (500.0 / 8192);
        int result = (int) Math.round(gyro / Math.PI * 180.0 / degps_per_digit);
        if (result < 0) {
            result += 65536;
        }
        return DataTools.int2bytes(result);
    }

    /**
     * Inverse of accRawToMs2. Example: 9.80665 m/s² rounds to 4096, and -9.80665 gives -4096,
     * wrapped to 61440.
     */
    public byte[] getbiasofacc(float acc) {
        float gs_per_digit = (float) (2.0 / 8192);
        int result = (int) Math.round(acc / gs_per_digit / 9.80665);
        if (result < 0) {
            result += 65536;
        }
        return DataTools.int2bytes(result);
    }
}
