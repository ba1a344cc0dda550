/*
 * Binds to a fixed external VR service over Android's binder and exposes its remote calls as plain
 * Java methods that return a default value instead of throwing. A single instance from getInstance
 * holds the application context and one ServiceConnection. initSystemService starts the bind, the
 * connection callback fills vrService and wakes threads parked in blockingWaitSystemServiceBinded,
 * and releaseSystemService unbinds. Each wrapper first calls blockingWaitSystemServiceBinded, then
 * logs and returns its default when vrService is null, or else makes one remote call and turns a
 * RemoteException into a default result. The bound flag, vrService and lock are shared between the
 * binder callbacks and the calling threads.
 */
package com.mi.dlabs.vr.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.mi.dlabs.vr.IVRService;

/**
 * 这个类提供了访问VRService相关功能的API接口
 */
public class VrServiceClient {

    /**
     * Created lazily by getInstance and never cleared, so this object and its application context
     * live as long as the process.
     */
    private static VrServiceClient instance = null;
    
    //context，这里得到的是application context
    private Context context;
    /**
     * One connection object is used for the bind and for unbindService, which Android matches by
     * object identity, so it must stay the same between initSystemService and
     * releaseSystemService.
     */
    private ServiceConnection serviceConnection = null;

    /**
     * VRService接口，通过该接口请求VR相关功能
     */
    IVRService vrService = null;
    
    /**
     * VRService是否已绑定（bindService失败时也置为true）
     */
    boolean bound = false;

    /**
     * 等待VRService绑定时使用的锁
     */
    Object lock = new Object();

    /**
     * Private, so instances come only from getInstance; the callbacks built here write vrService
     * and bound, which every wrapper reads.
     */
    private VrServiceClient(Context context) {
        this.context = context.getApplicationContext(); //这里得到的是application context，不直接保存传入的context

        // VRService的连接回调
        serviceConnection = new ServiceConnection() {
            // Called when the connection with the service is established
            public void onServiceConnected(ComponentName className, IBinder service) {
                // asInterface wraps the binder in a proxy for the remote interface; if it yields
                // null, bound still becomes true below, so waiting callers stop waiting and each
                // wrapper takes its not-found branch.
                vrService = IVRService.VRServiceStub.asInterface(service);
                bound = true;
                Log.d("VrServiceClient", "VrServiceClient.onServiceConnected");
                if (vrService == null) {
                    Log.d("VrServiceClient", "VrServiceClient.onServiceConnected mVRService null");
                }

                // 唤醒在blockingWaitSystemServiceBinded中等待的线程
                synchronized (lock) {
                    // vrService and bound are written before this notifyAll, so every thread it
                    // wakes in blockingWaitSystemServiceBinded sees the new connection once it
                    // holds the lock again.
                    lock.notifyAll();
                }

                // Android runs this callback on the main thread, so the wait inside relFreq
                // returns at once; the isRunning call is made on each connect and its result is
                // discarded.
                relFreq();
            }

            // Called when the connection with the service disconnects
            // unexpectedly
            public void onServiceDisconnected(ComponentName className) {
                Log.d("VrServiceClient", "VrServiceClient.onServiceDisconnected");
                // With bound false again, worker-thread callers wait up to a second on each call
                // until onServiceConnected runs again, and a later initSystemService is allowed to
                // bind anew.
                vrService = null;
                bound = false;
            }
        };
    }

    public static VrServiceClient getInstance(Context context) {
        // The context from the first call is kept as its application context; later calls return
        // the same instance and ignore their argument.
        if (null == instance) {
            instance = new VrServiceClient(context);
        }
        return instance;
    }

    /**
     * Tests whether the service is installed without binding: it builds an explicit intent for the
     * same package and class that initSystemService binds to and asks the PackageManager which
     * services resolve it.
     */
    public static boolean systemServiceExists(Context context) {
        Intent launchWindow = new Intent();

        ComponentName clsVr = new ComponentName("com.mi.dlabs.vr", "com.mi.dlabs.vr.VRService");
        launchWindow.setComponent(clsVr);
        
        // True when at least one service matches; a missing package or class gives an empty list
        // and so false.
        boolean hasVrservice = !context.getPackageManager().queryIntentServices(launchWindow, 0).isEmpty();
        
        return hasVrservice;
    }

    /**
     * Starts an asynchronous bind whose result arrives later in onServiceConnected, so
     * worker-thread callers rely on blockingWaitSystemServiceBinded to see it. Does nothing while
     * bound is true, including after a failed bind, until a disconnect or releaseSystemService
     * clears the flag.
     */
    public void initSystemService() {
        if (bound == false) {
            Log.d("VrServiceClient", "initSystemService");
            Intent launchWindow = new Intent();

            ComponentName clsVr = new ComponentName("com.mi.dlabs.vr", "com.mi.dlabs.vr.VRService");
            
            // The explicit component sends the bind only to that service; with BIND_AUTO_CREATE
            // Android creates the service if needed, and bindService returns false when it cannot
            // be bound.
            launchWindow.setComponent(clsVr);
            // Bind to VRService
            if (!context.bindService(launchWindow, serviceConnection, Context.BIND_AUTO_CREATE)) {
                Log.d("VrServiceClient", "initSystemService bindService failed");
                bound = true; // 绑定失败时也置为true，避免再次绑定和后续调用中的等待
            }
        }
    }

    // 阻塞等待VRService被绑定
    public void blockingWaitSystemServiceBinded() {
        // 主线程调用时不等待
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            // Blocking the main thread would also stop onServiceConnected, which Android runs on
            // that thread, from ever waking the wait, so main-thread callers go straight on and
            // see whatever vrService holds now.
            return;
        }

        // 未绑定时最多等待1秒
        if (bound == false) {
            synchronized (lock) {
                try {
                    // Checked again under the lock, so a connection that arrived between the outer
                    // check and here does not cost a one-second wait.
                    if (bound == false) {
                        // Waits at most 1000 ms and then returns whether or not the service
                        // connected, so callers must still test vrService; a notifyAll from
                        // onServiceConnected ends the wait early.
                        lock.wait(1000);
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and the method then returns as if it had
                    // timed out.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Needs a live binding from initSystemService, since Android's unbindService throws
     * IllegalArgumentException for a connection that is not bound. Android does not call
     * onServiceDisconnected for an explicit unbind, so both fields are reset here, and that lets
     * the next initSystemService bind again.
     */
    public void releaseSystemService() {
        context.unbindService(serviceConnection);
        vrService = null;
        bound = false;
    }

    // 返回值 0: 成功；<0: 出错
    public int setThreadSchedFifo(Activity activty, int p, int tid) {
        // Result codes: 0 when vrService.isAllowed(p, tid) returns true, -1 when it returns false
        // or no service is connected, -2 on RemoteException, -3 on SecurityException.
        int ret = -1;

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: setThreadSchedFifo");
        } else {
            try {
                boolean r = vrService.isAllowed(p, tid);
                if (r) {
                    Log.d("VrServiceClient", "VRService set thread priority to " + tid);
                    ret = 0;
                } else {
                    Log.d("VrServiceClient", "VRService failed to set thread priority");
                    ret = -1;
                }
            } catch (RemoteException ex) {
                ret = -2;
            } catch (SecurityException ex) {
                Log.d("VrServiceClient", "Thread priority security exception");
                ret = -3;
            }
        }

        return ret;
    }

    // 请求频率锁，返回是否成功
    public boolean setFreq(int freq, int duration) {
        // Returns the boolean from vrService.isSupported(freq, duration), and false when no
        // service is connected or the call throws RemoteException.
        boolean ret = false;

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: setFreq");
        } else {
            try {
                ret = vrService.isSupported(freq, duration);
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "relFreq api does not exist");
            }
        }

        return ret;
    }


    // 释放频率锁，返回是否成功
    public boolean relFreq() {
        // Returns vrService.isRunning(), or false when not connected or on RemoteException;
        // onServiceConnected also calls this on every connect.
        boolean ret = false;

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: relFreq");
        } else {
            try {
                ret = vrService.isRunning();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "relFreq api does not exist");
            }
        }

        return ret;
    }

    /**
     * Forwards cpu to vrService.setDisplayMode; without a service or on RemoteException it only
     * logs, so the caller gets no sign of failure.
     */
    public void cpuSetAcquire(int cpu) {
        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: cpuSetAcquire");
        } else {
            try {
                vrService.setDisplayMode(cpu);
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "cpuSetAcquire api does not exist");
            }
        }
    }

    /**
     * Calls vrService.resetState with no arguments; failures are only logged.
     */
    public void cpuSetRelease() {
        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: cpuSetRelease");
        } else {
            try {
                vrService.resetState();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "cpuSetRelease api does not exist");
            }
        }
    }

    public long getVsyncTimeStamp() {
        // 0 is also the result when no service is connected or the call fails, so it cannot be
        // told apart from a timestamp of 0.
        long ret = 0;

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: getVsyncTimeStamp");
        } else {
            try {
                ret = vrService.getTimestamp();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "getVsyncTimeStamp api does not exist");
            }
        }

        return ret;
    }

    public int getNumOfCpuFreqLev() {
        // Returns vrService.getStatus(), else 0; a RemoteException here is swallowed without a log
        // line, as in the next method.
        int nCpuFreq = 0;

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: getNumOfCpuFreqLev");
        } else {
            try {
                nCpuFreq = vrService.getStatus();
            } catch (RemoteException ex) {
            }
        }

        return nCpuFreq;
    }

    public int getNumOfGpuFreqLev() {
        // Returns vrService.getVersion(), else 0, with no log on RemoteException.
        int nGpuFreq = 0;

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: getNumOfGpuFreqLev");
        } else {
            try {
                nGpuFreq = vrService.getVersion();
            } catch (RemoteException ex) {
            }
        }

        return nGpuFreq;
    }

    public int getPowerLevelState() {
        // Returns vrService.getCount(), else 0 when not connected or on RemoteException.
        int state = 0;

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: getPowerLevelState");
        } else {
            try {
                state = vrService.getCount();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "getPowerLevelState api does not exist");
            }
        }

        return state;
    }

    /**
     * Passes the package name unchanged to vrService.register; nothing is returned.
     */
    public void startVrApplication(String packageName) {
        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: startVrApplication");
        } else {
            try {
                vrService.register(packageName);
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "startVrApplication api does not exist");
            }
        }
    }

    public int getVRBrightness() {
        // Returns vrService.getUid(), or -1 when not connected or on RemoteException.
        int ret = -1;

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: startVrApplication");
        } else {
            try {
                ret = vrService.getUid();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "getBrightness api does not exist");
            }
        }

        return ret;
    }

    /**
     * Forwards brightness unchanged to vrService.setFrameRate; no range check is done on this
     * side.
     */
    public void setVRBrightness(int brightness) {
        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: startVrApplication");
        } else {
            try {
                vrService.setFrameRate(brightness);
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "setBrightness api does not exist");
            }
        }
    }

    /**
     * Calls vrService.clearNotifications; failures are only logged.
     */
    public void dismissPhoneCall() {
        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: dismissPhoneCall");
        } else {
            try {
                vrService.clearNotifications();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "dismiss phone call api does not exist");
            }
        }
    }

    /**
     * Calls vrService.startSession; failures are only logged.
     */
    public void mutePhoneCall() {
        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: mutePhoneCall");
        } else {
            try {
                vrService.startSession();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "mute phone call api does not exist");
            }
        }
    }
    
    public StatusBarNotification[] getNotifications() {
        // null rather than an empty array when not connected or on RemoteException, so callers
        // must null-check; otherwise the array comes from vrService.getActiveNotifications().
        StatusBarNotification[] notifications = null;

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: getNotifications");
        } else {
            try {
                notifications = vrService.getActiveNotifications();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "setBrightness api does not exist");
            }
        }

        return notifications;
    }

    /**
     * Passes both strings as given to vrService.updateSetting.
     */
    public void setPairedRemoteControl(String macAddress, String name) {
        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: setPairedRemoteControl");
        } else {
            try {
                vrService.updateSetting(macAddress, name);
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "setPairedRemoteControl api does not exist");
            }
        }
    }

    public String getPairedRemoteControlAddress() {
        // null when not connected or on RemoteException; otherwise the string from
        // vrService.getCurrentPackage().
        String address = null;

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: getPairedRemoteControlAddress");
        } else {
            try {
                address = vrService.getCurrentPackage();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "getPairedRemoteControlAddress api does not exist");
            }
        }

        return address;
    }

    public String getPairedRemoteControlName() {
        // null when not connected or on RemoteException; otherwise the string from
        // vrService.getCurrentActivity().
        String name = null;

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: getPairedRemoteControlName");
        } else {
            try {
                name = vrService.getCurrentActivity();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "getPairedRemoteControlName api does not exist");
            }
        }

        return name;
    }

    /**
     * Calls vrService.resumeSession; failures are only logged.
     */
    public void resumeRemoteControl() {
        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: resumeRemoteControl");
        } else {
            try {
                vrService.resumeSession();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "resumeRemoteControl api does not exist");
            }
        }
    }

    /**
     * Calls vrService.pauseSession; failures are only logged.
     */
    public void pauseRemoteControl() {
        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: pauseRemoteControl");
        } else {
            try {
                vrService.pauseSession();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "pauseRemoteControl api does not exist");
            }
        }
    }

    public int getRemoteControlState() {
        // -3 when not connected or on RemoteException, otherwise vrService.getPowerState(); logs
        // at verbose level, as do the next two methods.
        int state = -3;

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.v("VrServiceClient", "VRService not found: getRemoteControlState");
        } else {
            try {
                state = vrService.getPowerState();
            } catch (RemoteException ex) {
                Log.v("VrServiceClient", "getRemoteControlState api does not exist");
            }
        }

        return state;
    }

    public int getRemoteControlBatteryLevel() {
        // -1 when not connected or on RemoteException, otherwise vrService.getRefreshRate().
        int batteryLevel = -1;

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.v("VrServiceClient", "VRService not found: getRemoteControlBatteryLevel");
        } else {
            try {
                batteryLevel = vrService.getRefreshRate();
            } catch (RemoteException ex) {
                Log.v("VrServiceClient", "getRemoteControlBatteryLevel api does not exist");
            }
        }

        return batteryLevel;
    }

    /**
     * Passes the package name unchanged to vrService.unregister.
     */
    public void onBackToLauncher(String packageName) {
        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.v("VrServiceClient", "VRService not found: onBackToLauncher");
        } else {
            try {
                vrService.unregister(packageName);
            } catch (RemoteException ex) {
                Log.v("VrServiceClient", "onBackToLauncher api does not exist");
            }
        }
    }

    public byte[] getRemoteControlData() {
        // Starts as a zero-length array, so with no service or on RemoteException the caller gets
        // an empty array rather than null.
        byte[] data = new byte[0];

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: getRemoteControlData");
        } else {
            try {
                data = vrService.readFrameBuffer();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "getRemoteControlData api does not exist");
            }
        }

        return data;
    }

    public String getRemoteControlSoftwareVersion() {
        // An empty string when not connected or on RemoteException, otherwise
        // vrService.getDeviceName().
        String info = "";

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: getRemoteControlSoftwareVersion");
        } else {
            try {
                info = vrService.getDeviceName();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "getRemoteControlSoftwareVersion api does not exist");
            }
        }

        return info;
    }

    public String getRemoteControlHardwareVersion() {
        // An empty string when not connected or on RemoteException, otherwise
        // vrService.getSerialNumber().
        String info = "";

        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: getRemoteControlHardwareVersion");
        } else {
            try {
                info = vrService.getSerialNumber();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "getRemoteControlHardwareVersion api does not exist");
            }
        }

        return info;
    }

    /**
     * Forwards the flag unchanged to vrService.setLocked.
     */
    public void onHmdMounted(boolean mounted) {
        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: onHmdMounted");
        } else {
            try {
                vrService.setLocked(mounted);
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "onHMDStatusChanged api does not exist");
            }
        }
    }

    /**
     * Calls vrService.refresh with no arguments; failures are only logged.
     */
    public void requestHMDPermission() {
        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: requestHMDPermission");
        } else {
            try {
                vrService.refresh();
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "requestHMDPermission api does not exist");
            }
        }
    }

    /**
     * Passes the package name unchanged to vrService.setPackage.
     */
    public void grantPermissionsForApp(String packageName) {
        blockingWaitSystemServiceBinded();

        if (vrService == null) {
            Log.d("VrServiceClient", "VRService not found: grantPermissionsForApp");
        } else {
            try {
                vrService.setPackage(packageName);
            } catch (RemoteException ex) {
                Log.d("VrServiceClient", "grantPermissionsForVRApp api does not exist");
            }
        }
    }
}
