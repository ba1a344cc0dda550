/*
 * Serves as the app-wide singleton that ties the account, the current VR device and the per-device
 * managers together. It is built lazily by getInstance2 and must have init called before use,
 * since most methods go through the device manager that init creates. The app, cache,
 * download-refresh and upgrade managers are created on first request and torn down by
 * clearDeviceState on a device switch or by clearUserData on logout. Install requests go to a
 * silent-install service; failures are reported through a download status, an EventBus event and a
 * broadcast.
 */
package com.mi.dlabs.vr.vrbiz.core;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.app.AppHttpManager;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.download.VRDownloadManager;
import com.mi.dlabs.vr.commonbiz.event.VRSilentInstallFailedEvent;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.app.LocalMyAppManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceListManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.download.LocalVideoManager;
import com.mi.dlabs.vr.vrbiz.download.DefaultDownloadManager;
import com.mi.dlabs.vr.vrbiz.manager.LocalDownloadRefresher;
import com.mi.dlabs.vr.vrbiz.upgrade.OTAUpgradeManager;
import com.xiaomi.install.ipc.InstallClient;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import java.util.List;

public class VRBizManager extends AppComponentHolder {
    /**
     * Set only in init; every device-related method dereferences it and throws
     * NullPointerException if init has not run.
     */
    private DeviceListManager deviceManager;
    /**
     * These four fields are created lazily by their getters with double-checked locking and nulled
     * on teardown; volatile lets other threads see a fully published instance.
     */
    private volatile LocalMyAppManager myAppManager;
    private volatile LocalVideoManager cacheManager;
    private volatile LocalDownloadRefresher downloadRefresher;
    private volatile OTAUpgradeManager upgradeManager;

    /**
     * Double-checked lazy creation on the inherited instance field; the cast relies on that field
     * holding a VRBizManager.
     */
    public static VRBizManager getInstance2() {
        if (instance == null) {
            synchronized (VRBizManager.class) {
                if (instance == null) {
                    instance = new VRBizManager();
                }
            }
        }
        return (VRBizManager) instance;
    }

    private VRBizManager() {
    }

    public void init() {
        // Each call replaces both managers, discarding any device list state held by the previous
        // ones.
        this.accountManager = new VRAccountManager();
        this.deviceManager = new DeviceListManager();
    }

    public Observable<List<DeviceRecord>> getDevices() {
        return this.deviceManager.getDeviceListObservable();
    }

    public void registerApiListener(DeviceListManager.DeviceListCallback callback) {
        this.deviceManager.queryDeviceList(callback);
    }

    @Override
    public String getAppChannel() {
        return this.deviceManager.getCurrentDevice() != null ? this.deviceManager.getCurrentDevice().getDeviceName() : null;
    }

    @Override
    public void logout() {
        // Parent logout runs first, then the device list is told about the logout.
        super.logout();
        this.deviceManager.handleAccountLogout();
    }

    public void disconnectCurrentDevice() {
        this.deviceManager.handleAccountLogin();
    }

    /**
     * Drops both HTTP managers so that the next getAppHttpManager call rebuilds them with the
     * version code of whichever device is current then. Each live local manager is shut down
     * before its field is cleared; the null checks make repeated calls harmless.
     */
    public void clearDeviceState() {
        Logger.debug("switchDeviceClear ");
        this.appHttpManager = null;
        this.videoHttpManager = null;
        if (this.myAppManager != null) {
            this.myAppManager.deInit();
            this.myAppManager = null;
        }
        if (this.cacheManager != null) {
            this.cacheManager.clearLocalVideos();
            this.cacheManager = null;
        }
        if (this.downloadRefresher != null) {
            this.downloadRefresher.pause();
            this.downloadRefresher = null;
        }
        if (this.upgradeManager != null) {
            this.upgradeManager.stop();
            this.upgradeManager = null;
        }
    }

    @Override
    public AppHttpManager getAppHttpManager() {
        if (this.appHttpManager == null) {
            // Locks on the class object of the managed type rather than on this; each lazy field
            // in this class uses its own class lock.
            synchronized (AppHttpManager.class) {
                if (this.appHttpManager == null) {
                    this.appHttpManager = new AppHttpManager(getVersionCode());
                }
            }
        }
        return this.appHttpManager;
    }

    @Override
    public VRDownloadManager getDownloadManager() {
        if (this.downloadManager == null) {
            synchronized (VRDownloadManager.class) {
                if (this.downloadManager == null) {
                    this.downloadManager = new DefaultDownloadManager();
                }
            }
        }
        return this.downloadManager;
    }

    public LocalMyAppManager getMyAppManager() {
        if (this.myAppManager == null) {
            synchronized (LocalMyAppManager.class) {
                if (this.myAppManager == null) {
                    // Captures the device that is current at creation time. After a switch, the
                    // old instance is kept until clearDeviceState or clearUserData nulls it.
                    this.myAppManager = new LocalMyAppManager(this.deviceManager.getCurrentDevice());
                }
            }
        }
        return this.myAppManager;
    }

    public LocalVideoManager getCacheManager() {
        if (this.cacheManager == null) {
            synchronized (LocalVideoManager.class) {
                if (this.cacheManager == null) {
                    this.cacheManager = new LocalVideoManager();
                }
            }
        }
        return this.cacheManager;
    }

    public LocalDownloadRefresher getDownloadRefresher() {
        if (this.downloadRefresher == null) {
            synchronized (LocalDownloadRefresher.class) {
                if (this.downloadRefresher == null) {
                    this.downloadRefresher = new LocalDownloadRefresher();
                }
            }
        }
        return this.downloadRefresher;
    }


    public OTAUpgradeManager getUpgradeManager() {
        if (this.upgradeManager == null) {
            synchronized (OTAUpgradeManager.class) {
                if (this.upgradeManager == null) {
                    this.upgradeManager = new OTAUpgradeManager();
                }
            }
        }
        return this.upgradeManager;
    }

    @Override
    public int getVersionCode() {
        // Example: with no current device this returns 0, so an AppHttpManager built at that
        // moment receives 0.
        DeviceRecord device = this.deviceManager.getCurrentDevice();
        return device == null ? 0 : device.getDeviceType();
    }

    /**
     * Revoking the authorization signs the user out, as the about screen's confirmation says.
     */
    public void revokeAuthorization() {
        logout();
    }

    public DeviceRecord getCurrentDevice() {
        return this.deviceManager.getCurrentDevice();
    }

    @Override
    public String getUserId() {
        DeviceRecord device = this.deviceManager.getCurrentDevice();
        // Returns an empty string rather than null when no device is selected.
        return device == null ? "" : device.getDeviceId();
    }

    public DeviceRecord getDevice(String deviceId) {
        return this.deviceManager.getDeviceById(deviceId);
    }

    public boolean bindDevice(int deviceType, String deviceId) {
        return this.deviceManager.isCurrentDevice(deviceType, deviceId);
    }

    public boolean unbindDevice(int deviceType, String deviceId) {
        return this.deviceManager.setCurrentDevice(deviceType, deviceId);
    }

    public boolean addDevice(DeviceRecord device) {
        return this.deviceManager.addDevice(device);
    }

    public boolean removeDevice(DeviceRecord device) {
        return this.deviceManager.removeDevice(device);
    }


    @Override
    public boolean isLoggedIn() {
        return new InstallClient(AppContextHolder.getContext()).isServiceAvailable();
    }

    @Override
    public void reportEvent(String eventType, String filePath, long downloadId) {
        InstallClient installClient = new InstallClient(AppContextHolder.getContext());
        // Without the install service, the same failure path as a failed install runs at once:
        // status 2, the EventBus event and the guarded broadcast. The APK is left in place.
        if (!installClient.isServiceAvailable()) {
            Logger.info("VRBizManager not support silent install");
            getDownloadRequestBiz().updateExtraStatusByDownloadId(downloadId, 2);
            EventBus.getDefault().post(new VRSilentInstallFailedEvent(eventType));
            Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.appAutoInstallFailed");
            intent.putExtra("com.mi.dlabs.vrbiz.intent.extra.package", eventType);
            AppContextHolder.getContext().sendBroadcast(intent, "com.mi.dlabs.permission.ACCESS_INSTALL_RESULT");
            return;
        }
        Logger.info("VRBizManager support silent install");
        // The install result arrives later through SilentInstallCallback, which deletes the APK on
        // success.
        installClient.install(filePath, new SilentInstallCallback(this, filePath, downloadId, eventType));
    }

    @Override
    protected void clearUserData() {
        // The parent clears its data first. The teardown then matches clearDeviceState except that
        // the HTTP managers stay cached.
        super.clearUserData();
        Logger.debug("logout Clear");
        if (this.myAppManager != null) {
            this.myAppManager.deInit();
            this.myAppManager = null;
        }
        if (this.cacheManager != null) {
            this.cacheManager.clearLocalVideos();
            this.cacheManager = null;
        }
        if (this.downloadRefresher != null) {
            this.downloadRefresher.pause();
            this.downloadRefresher = null;
        }
        if (this.upgradeManager != null) {
            this.upgradeManager.stop();
            this.upgradeManager = null;
        }
    }

    @Override
    public void resetState() {
        throw new UnsupportedOperationException();
    }

    public void logoutAndExit(Context context) {
        // Other processes are killed first, since killing this process ends execution and nothing
        // after that call would run.
        killAppProcesses(context);
        Process.killProcess(Process.myPid());
    }
}
