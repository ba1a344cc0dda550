/*
 * Performs start-up work for each process of the app: it finds which process it runs in by
 * matching its own pid against the running-process list, installs a LogManager as the Logger, and
 * then runs the setup branch for that kind of process. The kind is kept in mProcessName, which
 * every isXxxProcess check and the account-status receiver read; until doGeneralInit has run, all
 * of them see the default "main". The main and launcher branches do a short synchronous setup on
 * the calling thread and push slower work onto the IO and network pools. The receiver handles
 * account broadcasts per process, and onVersionUpdate, called back from the version check, deletes
 * leftover APK files after an upgrade.
 */
package com.mi.dlabs.vr.thor.init;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.downloadmanager.DownloadConfig;
import com.mi.dlabs.component.downloadmanager.DownloadService;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.bridgeforunity.callback.UnityCallback;
import com.mi.dlabs.vr.commonbiz.account.VRAccountLoginEvent;
import com.mi.dlabs.vr.commonbiz.battery.AnalyticsInitializer;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.download.Downloader;
import com.mi.dlabs.vr.commonbiz.environment.BuildEnvironment;
import com.mi.dlabs.vr.commonbiz.event.FinishActivityEvent;
import com.mi.dlabs.vr.commonbiz.logging.LogManager;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;
import com.mi.dlabs.vr.login.AppCredentials;
import com.mi.dlabs.vr.login.LoginManager;
import com.mi.dlabs.vr.sdk.VrServiceClient;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.constants.ThorConstants;
import com.mi.dlabs.vr.thor.launch.ThorLaunchActivity;
import com.mi.dlabs.vr.thor.miservice.MiServiceManager;
import com.mi.dlabs.vr.thor.settings.ThorXActivity;
import com.mi.dlabs.vr.unitygateway.callback.GatewayCallback;
import com.mi.dlabs.vr.vrbiz.account.activity.AccountExceptionDialogActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceListManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.manager.SupportedModelManager;
import com.mi.dlabs.vr.vrbiz.settings.SettingsRegistry;
import com.mi.dlabs.vr.vrbiz.upgrade.VersionManager;
import com.mi.dlabs.vr.vrbiz.upgrade.VersionUpdateListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

/**
 * Initialization Manager for thor 
 */
public class ThorInitManager implements VersionUpdateListener {
    /**
     * Canonical process kinds; checkProcessAndInitLogger only ever stores one of these six values
     * in mProcessName.
     */
    private static final String PROCESS_NAME_MAIN = "main";
    private static final String PROCESS_NAME_LAUNCHER = "launcher";
    private static final String PROCESS_NAME_GLOBAL_MENU = "gmenu";
    private static final String PROCESS_NAME_WEBVIEW = "webview";
    private static final String PROCESS_NAME_SDK_SERVICE = "sdkservice";
    private static final String PROCESS_NAME_PUSH_SERVICE = "pushservice";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static ThorInitManager sInstance = new ThorInitManager();

    /**
     * Stays "main" if the ActivityManager is null or no running process matches this pid, so an
     * unresolved process is treated as the main one.
     */
    private String mProcessName = PROCESS_NAME_MAIN;

    public static ThorInitManager getInstance() {
        return sInstance;
    }

    /**
     * Entry point for each process start. Process detection must come first, because every branch
     * test below reads mProcessName. VRBizManager is initialised before any branch, so each branch
     * can already use it. A process that matches no branch does nothing after the shared init.
     */
    public void doGeneralInit(Application application) {
        checkProcessAndInitLogger(application);
        VRBizManager.getInstance2().init();
        // general init for different process
        if (isMainProcess()) {
            initMainProcess(application);
        } else if (isLauncherProcess()) {
            initLauncherProcess(application);
        } else if (isGlobalMenuProcess()) {
            initGlobalMenuProcess(application);
        } else if (isSDKServiceProcess()) {
            initSDKServiceProcess(application);
        } else if (isWebViewProcess()) {
            initWebViewProcess(application);
        } else if (isPushServiceProcess()) {
            initPushServiceProcess(application);
        }
    }

    /**
     * Sets up device handling on its own: it registers a device-list callback that reloads the
     * local app info, and it subscribes the three device-related event-bus handlers.
     */
    public void doDeviceInit() {
        VRBizManager.getInstance2().registerApiListener(new DeviceListManager.DeviceListCallback() {
            @Override
            public void onQueryDeviceList(List devices) {
                loadLocalAppCheckedInfo();
            }
        });
        registerMainProcessDeviceEventBus();
    }

    public void logout() {
        VRBizManager.getInstance2().logout();
    }

    /**
     * The isXxxProcess checks compare mProcessName with a constant, ignoring case. Because only
     * the constants are ever assigned, the result is an exact match in practice.
     */
    final boolean isMainProcess() {
        return PROCESS_NAME_MAIN.equalsIgnoreCase(mProcessName);
    }

    private boolean isGlobalMenuProcess() {
        return PROCESS_NAME_GLOBAL_MENU.equalsIgnoreCase(mProcessName);
    }

    final boolean isLauncherProcess() {
        return PROCESS_NAME_LAUNCHER.equalsIgnoreCase(mProcessName);
    }

    private boolean isWebViewProcess() {
        return PROCESS_NAME_WEBVIEW.equalsIgnoreCase(mProcessName);
    }

    final boolean isSDKServiceProcess() {
        return PROCESS_NAME_SDK_SERVICE.equalsIgnoreCase(mProcessName);
    }

    private boolean isPushServiceProcess() {
        return PROCESS_NAME_PUSH_SERVICE.equalsIgnoreCase(mProcessName);
    }

    /**
     * Walks the running processes, stops at the first entry whose pid equals this process's pid,
     * and uses that entry's name both as the logger's process label and to classify the process.
     */
    private void checkProcessAndInitLogger(Application application) {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            int myPID = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo ai : am.getRunningAppProcesses()) {
                if (ai.pid == myPID) {
                    LogManager logManager = new LogManager();
                    // The logger must be in place before any Logger call below, or the debug and
                    // info lines here would go to whatever logger was set before.
                    logManager.init(application, "/MIVR/thor/logs/", 4, ai.processName);
                    Logger.setLogger(logManager);
                    // Internal builds drop the log level to 0 in every process. Other builds only
                    // do so in non-core processes, when the setting checked below is on.
                    if (BuildEnvironment.isInternalBuild()) {
                        Logger.debug("Set Low Logger Level");
                        Logger.setLogLevel(0);
                    }
                    // Only an exact match with the package name counts as the core process. Every
                    // other name is classified by substring.
                    if ("com.mi.dlabs.vr.thor".equals(ai.processName)) {
                        mProcessName = PROCESS_NAME_MAIN;
                        Logger.info("checkProcess(), is core process. pid=" + myPID + "");
                    } else {
                        // The substrings are tested in this order and the first match wins. For
                        // example, a name such as "pkg:webview" becomes webview, while a name
                        // containing both "launcher" and "webview" becomes launcher. A name that
                        // matches none of them falls back to launcher, so it gets the launcher
                        // setup.
                        if (ai.processName.contains(PROCESS_NAME_LAUNCHER)) {
                            mProcessName = PROCESS_NAME_LAUNCHER;
                        } else if (ai.processName.contains(PROCESS_NAME_GLOBAL_MENU)) {
                            mProcessName = PROCESS_NAME_GLOBAL_MENU;
                        } else if (ai.processName.contains(PROCESS_NAME_WEBVIEW)) {
                            mProcessName = PROCESS_NAME_WEBVIEW;
                        } else if (ai.processName.contains(PROCESS_NAME_SDK_SERVICE)) {
                            mProcessName = PROCESS_NAME_SDK_SERVICE;
                        } else if (ai.processName.contains(PROCESS_NAME_PUSH_SERVICE)) {
                            mProcessName = PROCESS_NAME_PUSH_SERVICE;
                        } else {
                            // default
                            mProcessName = PROCESS_NAME_LAUNCHER;
                        }
                        if (ThorXActivity.isShowLogLowLevelInNonCoreProcess(AppContextHolder.getContext())) {
                            Logger.setLogLevel(0);
                        }
                        Logger.info("checkProcess(), is non core process. processName:" + ai.processName + ", processId=" + myPID + "");
                    }
                    // Only one entry can carry our pid, so the loop stops once it has been
                    // handled.
                    break;
                }
            }
        }
    }

    /**
     * Creates the upgrade, video, temp and APK directories when they are missing. The mkdirs
     * result is ignored, so a directory that cannot be created shows up only later, when something
     * tries to use it.
     */
    private void mkdirs() {
        // VR upgrade dir
        File tempDir = new File(ThorConstants.LOCAL_UPGRADE_DIR);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        // VR video dir
        tempDir = new File(AppConfig.VIDEO_DIR);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        // VR TEMP dir
        tempDir = new File(AppConfig.TEMP_DIR);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        // VR APK dir
        tempDir = new File(AppConfig.APK_DIR);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
    }

    /**
     * Full setup for the core process. Everything before the IO submission runs on the calling
     * thread, so receivers and subscribers are in place before start-up returns. The rest runs
     * later on the IO pool.
     */
    private void initMainProcess(final Application application) {
        Logger.debug("ThorInitManager initMainProcess()");
        // 0, sys service init
        VrServiceClient.getInstance(AppContextHolder.getContext()).initSystemService();
        // 1, download service
        DownloadConfig.setAuthority("com.mi.dlabs.downloads.THOR");
        // Both download settings are set before DownloadService is started below, so the service
        // starts with this authority and icon.
        DownloadConfig.setNotificationIcon(R.drawable.notification_icon);

        // low memory auto remove glide images cache
        application.registerComponentCallbacks(Glide.get(application));

        // 2, eventbus for UI update, unity event
        // 2.1 for UI update
        registerMainProcessGeneralEventBus();

        // 2.2 register login status broadcast receiver
        registerAccountStatusChangedReceiver();

        // 3, start download service
        AppContextHolder.getContext().startService(new Intent(AppContextHolder.getContext(), DownloadService.class));
        // 3.1, daily silent update of installed apps: a first check and the next alarm
        AppContextHolder.getContext().sendBroadcast(new Intent(AppContextHolder.getContext(), com.mi.dlabs.vr.commonbiz.updater.AlarmReceiver.class));
        // From here on, the work runs on an IO pool thread. Push, stats, settings, downloader and
        // login work may therefore still be running after the caller has returned, and none of it
        // may touch UI state directly.
        ThreadPools.submitIo(new Runnable() {

            @Override
            public void run() {
                // 3, grant permissions for 3rd party apps
                VrServiceClient.getInstance(application).grantPermissionsForApp(application.getPackageName());
                // 4, mi push init
                MiServiceManager.getInstance().initMiPush(AppContextHolder.getContext(),
                        AppCredentials.getInstance().getAppId(), AppCredentials.getInstance().getAppKey());
                // 5, mi stat init
                MiServiceManager.getInstance().initMiStat(AppContextHolder.getContext(),
                        AppCredentials.getInstance().getAppId(), AppCredentials.getInstance().getAppKey());
                // 6, init setting items
                SettingsRegistry.registerSettings();
                // downloader init
                Downloader.init("thor");
                //13,removeSessionCookie
                CookieSyncManager.createInstance(AppContextHolder.getContext());
                // Removes session cookies from the WebView cookie store, so WebView content in
                // this start-up does not reuse session cookies still held in the store.
                CookieManager.getInstance().removeSessionCookie();
                // auto fetch supported models
                ThreadPools.submitNetwork(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("auto getSupportedModels");
                        // Submitted separately to the network pool, so the model fetch does not
                        // hold up the IO thread for the steps that follow.
                        SupportedModelManager.fetchSupportedModels();
                    }
                });

                // mkdirs
                mkdirs();

                // Loaded before the login check below, so the common helper's data is available to
                // anything the login work triggers.
                AppComponentHolder.getInstance().getCommonHelper().load();

                // The SDK is started, and the device-list callback registered, only when an
                // account is already logged in. A later login reaches the same steps through the
                // account-status receiver, event type 1.
                if (VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
                    // first start sdk
                    LoginManager.getInstance().startSdk();

                    VRBizManager.getInstance2().registerApiListener(new DeviceListManager.DeviceListCallback() {
                        @Override
                        public void onQueryDeviceList(List devices) {
                            loadLocalAppCheckedInfo();
                        }
                    });
                }
                // After this call come the checks for APK files to delete, the version check with
                // this object as listener (a real upgrade lands in onVersionUpdate), and analytics
                // setup, all still on the IO thread.
                CommonUtils.getReleaseChannel();
                // 8, check deleted apk files
                VRBizManager.getInstance2().getDownloadManager().checkNeedDeletedApkFile();
                // 9, check new version
                VersionManager.getInstance().checkVersion(ThorInitManager.this);
                // 10, analytics init
                AnalyticsInitializer.getInstance();
                // analytics
                AnalyticsInitializer.initAnalytics("YOUR_ANALYTICS_APP_KEY");
            }
        });
    }

    /**
     * Lighter than the main-process setup. It starts no DownloadService, sends no alarm broadcast,
     * and does no push init, settings registration, directory creation or version check. The
     * download config, Glide callbacks, event-bus subscribers and account receiver are the same as
     * in the main process.
     */
    private void initLauncherProcess(final Application application) {
        Logger.debug("ThorInitManager initLauncherProcess()");
        // 0, sys service init
        VrServiceClient.getInstance(AppContextHolder.getContext()).initSystemService();
        // 1, download service
        DownloadConfig.setAuthority("com.mi.dlabs.downloads.THOR");
        // Set so that any download started from this process uses the same authority and icon as
        // the main process.
        DownloadConfig.setNotificationIcon(R.drawable.notification_icon);
        //2,low memory remove cache
        application.registerComponentCallbacks(Glide.get(application));
        // 2, eventbus for UI update, unity event
        registerLauncherEventBus();
        // The receiver is registered synchronously, so this process already reacts to account
        // broadcasts before the IO work below has finished.
        registerAccountStatusChangedReceiver();
        ThreadPools.submitIo(new Runnable() {

            @Override
            public void run() {
                // 2, mi stat init
                MiServiceManager.getInstance().initMiStat(application,
                        AppCredentials.getInstance().getAppId(), AppCredentials.getInstance().getAppKey());
                // 3, grant permissions for 3rd party apps
                VrServiceClient.getInstance(application).grantPermissionsForApp(application.getPackageName());

                // In this branch, stats init and the permission grant come before the helper load
                // and the login-dependent SDK start.
                AppComponentHolder.getInstance().getCommonHelper().load();

                // This does the same as the logged-in branch of the main process. If no account is
                // logged in yet, the receiver's event type 1 performs these steps later.
                if (VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
                    // first start sdk
                    LoginManager.getInstance().startSdk();

                    VRBizManager.getInstance2().registerApiListener(new DeviceListManager.DeviceListCallback() {
                        @Override
                        public void onQueryDeviceList(List devices) {
                            loadLocalAppCheckedInfo();
                        }
                    });
                }
                //5,removeSessionCookie
                CookieSyncManager.createInstance(AppContextHolder.getContext());
                // Session cookies are cleared here too, because each process has its own WebView
                // cookie state to reset.
                CookieManager.getInstance().removeSessionCookie();
                // downloader init
                Downloader.init("thor");
                // auto fetch supported models
                ThreadPools.submitNetwork(new Runnable() {
                    // The model list is fetched separately on the network pool, as in the main
                    // process.
                    @Override
                    public void run() {
                        Logger.info("auto getSupportedModels");
                        SupportedModelManager.fetchSupportedModels();
                    }
                });
            }
        });
    }

    private void initGlobalMenuProcess(final Application application) {
        Logger.debug("ThorInitManager initGlobalMenuProcess()");
    }

    /**
     * The SDK service process gets the system service, the Glide low-memory hook, stats, the
     * permission grant and the cookie reset. It registers no event-bus subscribers.
     */
    private void initSDKServiceProcess(final Application application) {
        Logger.debug("ThorInitManager initSDKServiceProcess()");
        // 0, sys service init
        VrServiceClient.getInstance(AppContextHolder.getContext()).initSystemService();
        //1.low memory remove cache
        application.registerComponentCallbacks(Glide.get(application));

        // The receiver registration below runs right after this submission, on the calling thread,
        // so it does not wait for the IO work to finish.
        ThreadPools.submitIo(new Runnable() {

            @Override
            public void run() {
                // 2, mi stat init
                MiServiceManager.getInstance().initMiStat(application,
                        AppCredentials.getInstance().getAppId(), AppCredentials.getInstance().getAppKey());
                // 3, grant permissions for 3rd party apps
                VrServiceClient.getInstance(application).grantPermissionsForApp(application.getPackageName());
                //4,removeSessionCookie
                CookieSyncManager.createInstance(AppContextHolder.getContext());
                // This is the last step in this process's IO task. No download, login or model
                // work is done here.
                CookieManager.getInstance().removeSessionCookie();
            }
        });

        // 2, receiver for account status changed
        registerAccountStatusChangedReceiver();
    }

    /**
     * The WebView process only sets up stats and clears session cookies, both on the IO pool.
     */
    private void initWebViewProcess(final Application application) {
        Logger.debug("ThorInitManager initWebViewProcess()");
        ThreadPools.submitIo(new Runnable() {

            @Override
            public void run() {
                // 1, mi stat init
                MiServiceManager.getInstance().initMiStat(application,
                        AppCredentials.getInstance().getAppId(), AppCredentials.getInstance().getAppKey());
                // removeSessionCookie
                CookieSyncManager.createInstance(AppContextHolder.getContext());
                CookieManager.getInstance().removeSessionCookie();
            }
        });
    }

    private void initPushServiceProcess(final Application application) {
        Logger.debug("ThorInitManager initPushServiceProcess()");
    }

    /**
     * Loads different app data depending on the current device: the my-app manager when the device
     * type is 3, and the local installed-app info manager for any other type. With no current
     * device, nothing is loaded.
     */
    final void loadLocalAppCheckedInfo() {
        DeviceRecord currentDevice = VRBizManager.getInstance2().getCurrentDevice();
        if (currentDevice != null) {
            if (currentDevice.getDeviceType() != 3) {
                VRBizManager.getInstance2().getLocalInstalledAppCheckedInfoManager().loadData();
            } else {
                VRBizManager.getInstance2().getMyAppManager().loadData();
            }
        }
    }

    /**
     * Subscribes five handlers to the event bus. The launcher set below is the same, and the
     * device set leaves out ThorEventBusHandler and MiServiceManager.
     */
    private void registerMainProcessGeneralEventBus() {
        ThorEventBusHandler.getInstance().registerEventBus();
        ThorPendingOperationManager.getInstance().registerEventBus();
        UnityCallback.getInstance().registerEventBus();
        GatewayCallback.getInstance().registerEventBus();
        MiServiceManager.getInstance().registerEventBus();
    }

    /**
     * Mirrors the register list one for one, so each handler subscribed above is also unsubscribed
     * here.
     */
    private void unregisterMainProcessGeneralEventBus() {
        ThorEventBusHandler.getInstance().unregisterEventBus();
        ThorPendingOperationManager.getInstance().unregisterEventBus();
        UnityCallback.getInstance().unregisterEventBus();
        GatewayCallback.getInstance().unregisterEventBus();
        MiServiceManager.getInstance().unregisterEventBus();
    }

    /**
     * The subset used by doDeviceInit. It overlaps the general set, so calling both registers
     * these three handlers twice.
     */
    private void registerMainProcessDeviceEventBus() {
        ThorPendingOperationManager.getInstance().registerEventBus();
        UnityCallback.getInstance().registerEventBus();
        GatewayCallback.getInstance().registerEventBus();
    }

    private void unregisterMainProcessDeviceEventBus() {
        ThorPendingOperationManager.getInstance().unregisterEventBus();
        UnityCallback.getInstance().unregisterEventBus();
        GatewayCallback.getInstance().unregisterEventBus();
    }

    private void registerLauncherEventBus() {
        ThorEventBusHandler.getInstance().registerEventBus();
        ThorPendingOperationManager.getInstance().registerEventBus();
        UnityCallback.getInstance().registerEventBus();
        GatewayCallback.getInstance().registerEventBus();
        MiServiceManager.getInstance().registerEventBus();
    }

    private void unregisterLauncherEventBus() {
        ThorEventBusHandler.getInstance().unregisterEventBus();
        ThorPendingOperationManager.getInstance().unregisterEventBus();
        UnityCallback.getInstance().unregisterEventBus();
        GatewayCallback.getInstance().unregisterEventBus();
        MiServiceManager.getInstance().unregisterEventBus();
    }

    /**
     * One receiver instance per process, shared by register and unregister, so both calls refer to
     * the same registration. Its behaviour depends on mProcessName, which doGeneralInit sets
     * before registering it.
     */
    protected BroadcastReceiver mAccountStatusChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug("ThorInitManager onReceive action=" + (action != null ? action : "null"));
            // Ignores any intent with a null, empty or different action.
            if (!TextUtils.isEmpty(action) && action.equals("com.mi.dlabs.vr.vrbiz.account.intent.action.ACCOUNT_STATUS_CHANGED")) {
                Logger.debug("ThorInitManager account changed receiver");
                // The event travels as a serializable extra. A missing or null extra makes the
                // receiver do nothing more after logging.
                VRAccountLoginEvent accountEvent = (VRAccountLoginEvent) intent.getSerializableExtra("extra_account_event_data");
                if (accountEvent != null) {
                    Logger.debug("ThorInitManager account changed receiver: eventType="
                            + accountEvent.type + ", accountId="
                            + (accountEvent.token != null ? accountEvent.token : "null"));
                    // Types other than 1, 3 and 4 fall through the switch without effect.
                    switch (accountEvent.type) {
                        // login
                        case 1: {
                            // Main and launcher processes both disconnect the current device,
                            // reattach the device-list callback and start the SDK. Only the
                            // launcher also copies the status into its account manager. The SDK
                            // service process only records the status.
                            if (isMainProcess() || isLauncherProcess()) {
                                if (isLauncherProcess()) {
                                    VRBizManager.getInstance2().getAccountManager().setStatus(accountEvent.type);
                                }
                                // The device is disconnected before the callback is registered, so
                                // the device list that follows for the new account triggers
                                // loadLocalAppCheckedInfo.
                                VRBizManager.getInstance2().disconnectCurrentDevice();
                                VRBizManager.getInstance2().registerApiListener(new DeviceListManager.DeviceListCallback() {
                                    @Override
                                    public void onQueryDeviceList(List devices) {
                                        loadLocalAppCheckedInfo();
                                    }
                                });

                                // start sdk
                                ThreadPools.submitNetwork(new Runnable() {
                                    // The SDK start runs on the network pool, because onReceive
                                    // runs on the main thread of the process that registered the
                                    // receiver.
                                    @Override
                                    public void run() {
                                        LoginManager.getInstance().startSdk();
                                    }
                                });
                            } else if (isSDKServiceProcess()) {
                                VRBizManager.getInstance2().getAccountManager().setStatus(accountEvent.type);
                            }
                            break;
                        }
                        // logout
                        case 3: {
                            // clear open id
                            Logger.debug("ThorInitManager clear openId on logout");
                            // The open id is cleared in every process that has this receiver
                            // registered, before the per-process handling below.
                            LoginManager.getInstance().clearOpenId();

                            if (isMainProcess()) {
                                // A logout event marked as coming from the cache does not tear
                                // down the UI. Only a live logout finishes the activities and
                                // reopens the launch screen.
                                boolean isFromCache = accountEvent.fromCache;
                                if (!isFromCache) {
                                    // clear all activities
                                    FinishActivityEvent finishEvent = new FinishActivityEvent();
                                    // Every activity subscribed to FinishActivityEvent is closed
                                    // first, so the launch activity started next is what remains.
                                    EventBus.getDefault().post(finishEvent);
                                    //startActivity
                                    Intent loginIntent = new Intent(AppContextHolder.getContext(), ThorLaunchActivity.class);
                                    // The launch activity is started from the application context,
                                    // and Android requires NEW_TASK when an activity is started
                                    // from a context that is not an activity.
                                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AppContextHolder.getContext().startActivity(loginIntent);
                                }
                            } else if (isLauncherProcess() || isSDKServiceProcess()) {
                                // Only the launcher and SDK service processes mirror the logout
                                // status into their account manager.
                                VRBizManager.getInstance2().getAccountManager().setStatus(accountEvent.type);
                            }
                            break;
                        }
                        // account alternation
                        case 4: {
                            // Only the main process handles type 4. It shows the exception dialog
                            // when the event's token is non-empty and equals the token currently
                            // held. For example, tokens "a" and "a" open the dialog, while "a" and
                            // "b", or an empty current token, do nothing.
                            if (isMainProcess()) {
                                String accountId = accountEvent.token;
                                if (!TextUtils.isEmpty(accountId)) {
                                    String currentAccountId = VRBizManager.getInstance2().getAccountManager().getToken();
                                    if (!TextUtils.isEmpty(currentAccountId) && currentAccountId.equals(accountId)) {
                                        //startActivity to show exception
                                        Intent loginIntent = new Intent(AppContextHolder.getContext(), AccountExceptionDialogActivity.class);
                                        // NEW_TASK is set for the same reason as above, because
                                        // the context used is the application context.
                                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        AppContextHolder.getContext().startActivity(loginIntent);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Passing a null scheduler makes onReceive run on the main thread. Registering twice in the
     * same process would add a second registration of the same receiver.
     */
    private void registerAccountStatusChangedReceiver() {
        Logger.debug("register account status changed receiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mi.dlabs.vr.vrbiz.account.intent.action.ACCOUNT_STATUS_CHANGED");
        // Only senders holding this permission reach the receiver.
        AppContextHolder.getContext().registerReceiver(mAccountStatusChangedReceiver, intentFilter,
                "com.mi.dlabs.permission.ACCESS_INSTALL_RESULT", null);
    }

    private void unregisterAccountStatusChangedReceiver() {
        CommonUtils.unregisterReceiverSafely(AppContextHolder.getContext(), mAccountStatusChangedReceiver);
    }

    // implement interface begin
    @Override
    public void onVersionUpdate(int oldVersionCode, int newVersionCode) {
        // Runs only for a real upgrade from a known version. For example, 5 to 6 proceeds, while 6
        // to 6, 7 to 6 and 0 to 6 all return at once.
        if (oldVersionCode == 0 || oldVersionCode >= newVersionCode) {
            return;
        }
        // remove the sticky unity data broadcast
        Intent intent = new Intent("com.mi.dlabs.vr.thor.intent.action.VR_UNITY_DATA");
        // Clears the sticky broadcast with this action, so later receivers do not get data kept
        // from before the upgrade.
        AppContextHolder.getContext().removeStickyBroadcast(intent);

        // delete the *.apk under app's private dir and vr's dir
        ThreadPools.submitIo(new Runnable() {
            @Override
            public void run() {
                // Only the files directory and the upgrade directory are scanned. Subdirectories
                // are not searched.
                File[] dirs = new File[]{
                        AppContextHolder.getContext().getFilesDir(),
                        new File(ThorConstants.LOCAL_UPGRADE_DIR),
                };
                for (File dir : dirs) {
                    // getFilesDir can return null, so a null entry is skipped instead of failing
                    // the loop.
                    if (dir == null) {
                        continue;
                    }
                    // The name filter is case-sensitive: "a.apk" matches but "a.APK" does not.
                    File[] apkFiles = dir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return filename.endsWith(".apk");
                        }
                    });
                    // listFiles returns null when the path is not a directory or cannot be read.
                    // That directory is then skipped.
                    if (apkFiles != null) {
                        for (File file : apkFiles) {
                            // A directory whose name ends in ".apk" is left alone, and a failed
                            // delete is ignored, so the loop moves on to the next file.
                            if (file.isFile()) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        });
    }

}
