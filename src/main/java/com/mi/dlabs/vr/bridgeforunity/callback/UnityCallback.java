/*
 * Passes results from the app's loaders and services on to listener interfaces. One instance,
 * created eagerly, handles EventBus events and two broadcasts that only permission holders can
 * send. Each handler adapts the payload and then calls the matching listener: it wraps the payload
 * in MainContent, ImageData, StreamUrlData or AppDetailInfo, turns it into a Gson JSON string, or
 * passes it on unchanged. Listeners live in static fields set by static setters, and a null field
 * means the event is logged and dropped. EventBus delivery starts only after registerEventBus, but
 * the receivers work from the moment the class first initializes.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.getkeepsafe.relinker.AppUtils;
import com.google.gson.Gson;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.util.NumericMatcher;
import com.mi.dlabs.ota.OtaManager;
import com.mi.dlabs.vr.bridgeforunity.bridge.PaymentBridge;
import com.mi.dlabs.vr.bridgeforunity.bridge.ThorLauncherContentBridge;
import com.mi.dlabs.vr.bridgeforunity.data.AppDetailInfo;
import com.mi.dlabs.vr.bridgeforunity.data.ImageData;
import com.mi.dlabs.vr.bridgeforunity.data.MainContent;
import com.mi.dlabs.vr.bridgeforunity.data.StreamUrlData;
import com.mi.dlabs.vr.bridgeforunity.data.UnityVideoItem;
import com.mi.dlabs.vr.bridgeforunity.event.AppDownloadListLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.AppUpgradeDownloadListLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.DownloadResultEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ImageLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.LocalAppSummaryInfoLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.QueryDownloadDetailInfoLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.RemoteApp3DMainTabLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.RemoteApp3DModuleLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.RemoteApp3DMoreListLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.RemoteVideo3DMainTabLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.RemoteVideo3DModuleLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.RemoteVideo3DMoreListLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.SetBrightnessEvent;
import com.mi.dlabs.vr.bridgeforunity.event.StreamUrlLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorAppDetailInfoLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorLauncherMainTabLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorLauncherModuleLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorLocalAppIconPathLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorLocalInstalledAppInfoLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorRemoteAllCategoriesLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorRemoteAllZonesLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorRemoteMoreZonesLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.VideoDownloadListLoadEvent;
import com.mi.dlabs.vr.commonbiz.account.VRAccountLoginEvent;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoSummaryInfo;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.cache.VideoInfoCache;
import com.mi.dlabs.vr.commonbiz.event.AppPackageStatusEvent;
import com.mi.dlabs.vr.commonbiz.event.DownloadRequestDeletedEvent;
import com.mi.dlabs.vr.commonbiz.event.DownloadRequestDownloadStatusChangeEvent;
import com.mi.dlabs.vr.commonbiz.event.NetworkChangeEvent;
import com.mi.dlabs.vr.commonbiz.event.ThorLocalInstalledAppInfoAddedEvent;
import com.mi.dlabs.vr.commonbiz.event.ThorLocalInstalledAppInfoRemovedEvent;
import com.mi.dlabs.vr.commonbiz.event.UnityImageLoadEvent;
import com.mi.dlabs.vr.commonbiz.event.VRSilentInstallFailedEvent;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaItem;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaLoader;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaScanner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Every EventBus handler is named onEventBackgroundThread, so EventBus 2 picks the overload by
 * event type and runs it off the main thread. Listener methods are therefore called on a
 * background thread as well.
 */
public class UnityCallback {

    /**
     * The trailing space lets TAG join the handler text directly in log lines.
     */
    private static final String TAG = "UnityCallback ";

    /**
     * Created when the class initializes, so the constructor runs once, on first use of any static
     * member, setters included. That means AppContextHolder must already hold a context before any
     * listener is set.
     */
    private static UnityCallback sInstance = new UnityCallback();

    public static UnityCallback getInstance() {
        return sInstance;
    }

    /**
     * The listener fields below are written by the static setters and read by the handlers at
     * delivery time. They can change or be cleared at any moment, which is why every handler
     * checks its field for null right before calling it.
     */
    private static IImageLoadCallback sImageCallback;

    private static IContentLoadCallback sContentCallback;

    private static IDownloadListLoadCallback sDownloadListCallback;

    private static IStreamUrlLoadCallback sStreamUrlLoadCallback;

    private static ILocalVideoScanCallback sLocalVideoScanCallback;

    private static ILocalVideoLoadCallback sLocalVideoLoadCallback;

    private static INetworkChangeCallback sNetworkChangeCallback;

    private static ISetBrightnessCallback sSetBrightnessCallback;

    private static IThorLauncherContentLoadCallback sThorLauncherContentLoadCallback;

    private static IAppPurchaseOrderCallback sAppPurchaseOrderCallback;

    private static IAppPurchaseQueryCallback sAppPurchaseQueryCallback;

    private static IAppSdkLoginCallback sAppSdkLoginCallback;

    private static IPayOrderCreateCallback sPayOrderCreateCallback;

    /**
     * Instance field initializers run before this body, so mRecv and mReceiver already exist when
     * they are registered here.
     */
    private UnityCallback(){
        IntentFilter filter = new IntentFilter("com.mi.dlabs.vr.vrbiz.intent.action.appAutoInstallFailed");
        // With the broadcastPermission argument, only senders that hold this permission can
        // deliver the install-failed broadcast.
        AppContextHolder.getContext().registerReceiver(mRecv, filter, "com.mi.dlabs.permission.ACCESS_INSTALL_RESULT", null);

        IntentFilter accountFilter = new IntentFilter();
        accountFilter.addAction("com.mi.dlabs.vr.vrbiz.account.intent.action.ACCOUNT_STATUS_CHANGED");
        accountFilter.addAction("com.mi.dlabs.vr.ACTION_AB_UPDATE_STATE_CHANGE");
        // Account and update states too come only from senders holding that permission.
        AppContextHolder.getContext().registerReceiver(mReceiver, accountFilter, "com.mi.dlabs.permission.ACCESS_INSTALL_RESULT", null);

        // Sits in the singleton's constructor, so it runs once per process along with the receiver
        // registration.
        OtaManager.init();

        Logger.info("ThorBroadGE register broadcast");
    }

    /**
     * Subscribes all onEventBackgroundThread handlers at once. The isRegistered guard makes
     * repeated calls harmless.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * This stops only EventBus delivery. The two broadcast receivers registered in the constructor
     * stay registered and keep calling their listeners.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Each setter replaces the previous listener outright. Passing null turns that category off,
     * and later events for it are only logged.
     */
    public static void setImageLoadCallback(IImageLoadCallback imageCallback) {
        sImageCallback = imageCallback;
    }

    public static void setContentCallback(IContentLoadCallback contentCallback) {
        sContentCallback = contentCallback;
    }

    public static void setDownloadListCallback(IDownloadListLoadCallback downloadListCallback) {
        sDownloadListCallback = downloadListCallback;
    }

    public static void setStreamUrlLoadCallback(IStreamUrlLoadCallback streamUrlLoadCallback) {
        sStreamUrlLoadCallback = streamUrlLoadCallback;
    }

    public static void setLocaVideolScanCallback(ILocalVideoScanCallback scanCallback) {
        sLocalVideoScanCallback = scanCallback;
    }

    public static void setLocaVideolLoadCallback(ILocalVideoLoadCallback loadCallback) {
        sLocalVideoLoadCallback = loadCallback;
    }

    public static void setNetworkChangeCallback(INetworkChangeCallback networkChangeCallback) {
        sNetworkChangeCallback = networkChangeCallback;
    }

    public static void setSetBrightnessCallback(ISetBrightnessCallback setBrightnessCallback) {
        sSetBrightnessCallback = setBrightnessCallback;
    }

    public static void setThorLauncherContentLoadCallback(IThorLauncherContentLoadCallback launcherContentLoadCallback) {
        sThorLauncherContentLoadCallback = launcherContentLoadCallback;
    }

    public static void setAppPackageStatusChangeCallback(IAppPackageStatusChangeCallback callback) {
        sAppPackageStatusChangeCallback = callback;
    }

    public static void setAccountStatusChangeCallback(IAccountStatusChangedCallback callback) {
        sAccountStatusChangeCallback = callback;
    }

    public static void setAppSdkLoginCallback(IAppSdkLoginCallback callback) {
        sAppSdkLoginCallback = callback;
    }

    public static void setAppPurchaseOrderCallback(IAppPurchaseOrderCallback callback) {
        sAppPurchaseOrderCallback = callback;
    }

    public static void setPayOrderCreateCallback(IPayOrderCreateCallback callback) {
        sPayOrderCreateCallback = callback;
    }

    public static void setAppPurchaseQueryCallback(IAppPurchaseQueryCallback callback) {
        sAppPurchaseQueryCallback = callback;
    }

    /**
     * The account and OTA listeners are read only by mReceiver. The package-status listener is
     * read by ThorBroadGE and by two EventBus handlers.
     */
    static IAppPackageStatusChangeCallback sAppPackageStatusChangeCallback;

    static IAccountStatusChangedCallback sAccountStatusChangeCallback;

    static IOTAStatusChangedCallback sOTAStatusChangedCallback;

    public static void setOTAStatusChangedCallback(IOTAStatusChangedCallback callback) {
        sOTAStatusChangedCallback = callback;
    }

    /**
     * Forwards the package name and status exactly as the event carries them.
     */
    public void onEventBackgroundThread(AppPackageStatusEvent event) {
        Logger.info(TAG + "onEventBackgroundThread AppPackageStatusEvent appPackageName=" + event.appPackageName + ", appPackageStatus=" + event.appPackageStatus);
        if (sAppPackageStatusChangeCallback != null) {
            sAppPackageStatusChangeCallback.appPackageStatusChange(event.appPackageName, event.appPackageStatus);
        }
    }

    /**
     * The request key is passed back with the result so the listener can match it to the request
     * it made. The detail payload is event.info.data wrapped in AppDetailInfo.
     */
    public void onEventBackgroundThread(ThorAppDetailInfoLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread ThorAppDetailInfoLoadEvent");
        if (sThorLauncherContentLoadCallback != null) {
            sThorLauncherContentLoadCallback.appDetailInfoLoadedCompleted(event.key, new AppDetailInfo(event.info.data));
        }
    }

    /**
     * The list goes to the listener as is and may be null. The log shows either its size or null.
     */
    public void onEventBackgroundThread(ThorLocalInstalledAppInfoLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread ThorLocalInstalledAppInfoLoadEvent appInfoList=" + (event.appInfoList == null ? "null" : event.appInfoList.size()));
        if (sThorLauncherContentLoadCallback != null) {
            sThorLauncherContentLoadCallback.localInstalledAppInfoLoadedCompleted(event.key, event.appInfoList);
        }
    }

    /**
     * The result is already JSON, so it is forwarded without conversion, null included.
     */
    public void onEventBackgroundThread(LocalAppSummaryInfoLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread LocalAppSummaryInfoLoadEvent jsonResult=" + (event.jsonResult == null ? "null" : event.jsonResult));
        if (sThorLauncherContentLoadCallback != null) {
            sThorLauncherContentLoadCallback.localAppSummaryInfoListLoadedCompleted(event.key, event.jsonResult);
        }
    }

    /**
     * The follow-up local-path request sits inside the null check, so it only runs when a launcher
     * listener is set.
     */
    public void onEventBackgroundThread(ThorLocalInstalledAppInfoAddedEvent event) {
        Logger.info(TAG + "onEventBackgroundThread ThorLocalInstalledAppInfoAddedEvent");
        if (sThorLauncherContentLoadCallback != null) {
            sThorLauncherContentLoadCallback.localInstalledAppInfoAdded(event.info);
            //获取新安装应用的本地路径
            ThorLauncherContentBridge.getLocalInstalledAppInfoLocalPath(event.info.appPackageName);
        }
    }

    public void onEventBackgroundThread(ThorLocalInstalledAppInfoRemovedEvent event) {
        Logger.info(TAG + "onEventBackgroundThread ThorLocalInstalledAppInfoRemovedEvent");
        if (sThorLauncherContentLoadCallback != null) {
            sThorLauncherContentLoadCallback.localInstalledAppInfoRemoved(event.packageName);
        }
    }

    public void onEventBackgroundThread(ThorLocalAppIconPathLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread ThorLocalAppIconPathLoadEvent packageName=" + event.packageName + ", path=" + event.localPath);
        if (sThorLauncherContentLoadCallback != null) {
            sThorLauncherContentLoadCallback.appIconLocalPathLoadedCompleted(event.packageName, event.localPath);
        }
    }

    /**
     * Main-tab and module results get the same MainContent wrapping and the same logging. The two
     * handlers differ only in the listener method they call.
     */
    public void onEventBackgroundThread(ThorLauncherMainTabLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread ThorLauncherMainTabLoadEvent");
        if (sThorLauncherContentLoadCallback != null) {
            Logger.info(TAG + ", sourceType=" + event.sourceType + ", data=" + event.data);
            sThorLauncherContentLoadCallback.remoteLauncherMainTabLoadedCompleted(event.key, event.sourceType, new MainContent(event.data.data));
        }
    }

    public void onEventBackgroundThread(ThorLauncherModuleLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread ThorLauncherModuleLoadEvent");
        if (sThorLauncherContentLoadCallback != null) {
            Logger.info(TAG + ", sourceType=" + event.sourceType + ", data=" + event.data);
            sThorLauncherContentLoadCallback.remoteLauncherModuleLoadedCompleted(event.key, event.sourceType, new MainContent(event.data.data));
        }
    }

    public void onEventBackgroundThread(ThorRemoteAllCategoriesLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread ThorRemoteAllCategoriesLoadEvent");
        if (sContentCallback != null) {
            Logger.info(TAG + ", sourceType=" + event.sourceType + ", data=" + event.data);
            sContentCallback.remoteAllCategoriesLoadedCompleted(event.key, event.sourceType, new MainContent(event.data.data));
        }
    }

    /**
     * hasMore comes from the wrapped content, not from the event. The event's page number is
     * passed back so the listener can place the page. The more-zones handler below works the same
     * way but calls remoteMoreZonesLoadedCompleted.
     */
    public void onEventBackgroundThread(ThorRemoteAllZonesLoadEvent event) {
        Logger.info(TAG + "onEnventBackgroundThread ThorRemoteAllZonesLoadEvent");
        if (sContentCallback != null) {
            Logger.info(TAG + ", sourceType=" + event.sourceType + ", data=" + event.data + ", page=" + event.page);
            MainContent content = new MainContent(event.data.data);
            sContentCallback.remoteAllZonesLoadedCompleted(event.key, event.sourceType, event.page, content.hasMore(), content);
        }
    }

    public void onEventBackgroundThread(ThorRemoteMoreZonesLoadEvent event) {
        Logger.info(TAG + "onEnventBackgroundThread ThorRemoteMoreZonesLoadEvent");
        if (sContentCallback != null) {
            Logger.info(TAG + ", sourceType=" + event.sourceType + ", data=" + event.data + ", page=" + event.page);
            MainContent content = new MainContent(event.data.data);
            sContentCallback.remoteMoreZonesLoadedCompleted(event.key, event.sourceType, event.page, content.hasMore(), content);
        }
    }

    /**
     * Passes the request key and the current brightness value to the brightness listener.
     */
    public void onEventBackgroundThread(SetBrightnessEvent event) {
        Logger.info(TAG + "onEventBackgroundThread SetBrightnessEvent");
        if (sSetBrightnessCallback != null) {
            Logger.info(TAG + ", brightness current value=" + event.currentValue);
            sSetBrightnessCallback.setBrightnessCallback(event.key, event.currentValue);
        }
    }

    /**
     * Carries the image bytes and dimensions from the event, together with the local file path,
     * and is keyed by the image URL.
     */
    public void onEventBackgroundThread(ImageLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread ImageLoadEvent");
        if (sImageCallback != null) {
            ImageData data = new ImageData(event.imageData, event.width, event.height);
            data.setImageLocalPath(AppUtils.nullToEmpty(event.imageLocalPath));
            Logger.info(TAG + ", data=" + data);
            sImageCallback.imageLoadedCompleted(event.url, data);
        }
    }

    /**
     * Unlike ImageLoadEvent, no image bytes are sent: the data is null and the requested width and
     * height are used as the size. The result is keyed by event.key instead of a URL, so the
     * listener has to read the file at the local path.
     */
    public void onEventBackgroundThread(UnityImageLoadEvent event) {
        if (sImageCallback != null) {
            ImageData data = new ImageData(null, event.reqWidth, event.reqHeight);
            data.setImageLocalPath(AppUtils.nullToEmpty(event.localPath));
            sImageCallback.imageLoadedCompleted(event.key, data);
        }
    }

    /**
     * The 3D app and video main-tab and module handlers all wrap event.data.data in MainContent
     * and differ only in the listener method they call.
     */
    public void onEventBackgroundThread(RemoteApp3DMainTabLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread RemoteApp3DMainTabLoadEvent");
        if (sContentCallback != null) {
            sContentCallback.remoteApp3DMainTabLoadedCompleted(event.key, new MainContent(event.data.data));
        }
    }

    public void onEventBackgroundThread(RemoteApp3DModuleLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread RemoteApp3DModuleLoadEvent");
        if (sContentCallback != null) {
            sContentCallback.remoteApp3DModuleLoadedCompleted(event.key, new MainContent(event.data.data));
        }
    }

    /**
     * The more-list variants also pass content.hasMore(), so the listener knows whether to request
     * another page.
     */
    public void onEventBackgroundThread(RemoteApp3DMoreListLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread RemoteApp3DMoreListLoadEvent");
        if (sContentCallback != null) {
            MainContent content = new MainContent(event.data.data);
            sContentCallback.remoteApp3DMoreListLoadedCompleted(event.key, content, content.hasMore());
        }
    }

    public void onEventBackgroundThread(RemoteVideo3DMainTabLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread RemoteVideo3DMainTabLoadEvent");
        if (sContentCallback != null) {
            sContentCallback.remoteVideo3DMainTabLoadedCompleted(event.key, new MainContent(event.data.data));
        }
    }

    public void onEventBackgroundThread(RemoteVideo3DModuleLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread RemoteVideo3DModuleLoadEvent");
        if (sContentCallback != null) {
            sContentCallback.remoteVideo3DModuleLoadedCompleted(event.key, new MainContent(event.data.data));
        }
    }

    public void onEventBackgroundThread(RemoteVideo3DMoreListLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread RemoteVideo3DMoreListLoadEvent");
        if (sContentCallback != null) {
            MainContent content = new MainContent(event.data.data);
            sContentCallback.remoteVideo3DMoreListLoadedCompleted(event.key, content, content.hasMore());
        }
    }

    /**
     * A null id list skips the listener entirely. Otherwise the deleted ids are sent as a JSON
     * array string.
     */
    public void onEventBackgroundThread(DownloadRequestDeletedEvent event) {
        Logger.info(TAG + "onEventBackgroundThread DownloadRequestDeletedEvent");
        if (sDownloadListCallback != null) {
            if (event.deletedIdList != null) {
                sDownloadListCallback.downloadRequestDeleted(transferObjectToJsonString(event.deletedIdList));
            }
        }
    }

    /**
     * A null id list again skips the call. Otherwise the JSON id list goes out together with the
     * single status that applies to all of those downloads.
     */
    public void onEventBackgroundThread(DownloadRequestDownloadStatusChangeEvent event) {
        Logger.info(TAG + "onEventBackgroundThread DownloadRequestDownloadStatusChangeEvent");
        if (sDownloadListCallback != null) {
            if (event.downloadIdList != null) {
                sDownloadListCallback.downloadStatusChanged(transferObjectToJsonString(event.downloadIdList), event.downloadStatus);
            }
        }
    }

    /**
     * Reports a silent-install failure as status 11. ThorBroadGE sends the same value for the
     * install-failed broadcast, so the listener sees one status from either source.
     */
    public void onEventBackgroundThread(VRSilentInstallFailedEvent event) {
        Logger.info(TAG + "onEventBackgroundThread VRSilentInstallFailedEvent appPackageName=" + event.getPackageName() + ", appPackageStatus=" + 11);
        if (sAppPackageStatusChangeCallback != null) {
            sAppPackageStatusChangeCallback.appPackageStatusChange(event.getPackageName(), 11);
        }
    }

    /**
     * Builds a new Gson on every call. Gson writes a null argument as the text null, so the list
     * handlers below pass that string on when their payload is null.
     */
    private String transferObjectToJsonString(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }

    /**
     * The video, app and upgrade download lists, and the download detail below, are all handed
     * over as JSON strings keyed by the request key.
     */
    public void onEventBackgroundThread(VideoDownloadListLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread VideoDownloadListLoadEvent");
        if (sDownloadListCallback != null) {
            sDownloadListCallback.videoDownloadListLoadedCompleted(event.key, transferObjectToJsonString(event.data));
        }
    }

    public void onEventBackgroundThread(AppDownloadListLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread AppDownloadListLoadEvent");
        if (sDownloadListCallback != null) {
            sDownloadListCallback.appDownloadListLoadedCompleted(event.key, transferObjectToJsonString(event.list));
        }
    }

    public void onEventBackgroundThread(AppUpgradeDownloadListLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread AppUpgradeDownloadListLoadEvent");
        if (sDownloadListCallback != null) {
            sDownloadListCallback.appUpgradeDownloadListLoadedCompleted(event.key, transferObjectToJsonString(event.list));
        }
    }

    public void onEventBackgroundThread(QueryDownloadDetailInfoLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread QueryDownloadDetailInfoLoadEvent");
        if (sDownloadListCallback != null) {
            sDownloadListCallback.queryDownloadDetailInfoCompleted(event.key, transferObjectToJsonString(event.data));
        }
    }

    /**
     * Pairs the loaded stream data with the event's id inside StreamUrlData before returning it
     * under the request key.
     */
    public void onEventBackgroundThread(StreamUrlLoadEvent event) {
        Logger.info(TAG + "onEventBackgroundThread StreamUrlLoadEvent");
        if (sStreamUrlLoadCallback != null) {
            sStreamUrlLoadCallback.streamUrlLoadedCompleted(event.key, new StreamUrlData(event.data, event.id));
        }
    }

    /**
     * Every other scan state is ignored. Only completion reaches the listener, and it carries no
     * data.
     */
    public void onEventBackgroundThread(LocalMediaScanner.MediaScanStateEvent event) {
        // 1 = scan completed
        if (event.state == 1) {
            Logger.info(TAG + "onEventBackgroundThread MediaScanStateEvent STATE_COMPLETED");
            if (sLocalVideoScanCallback != null) {
                sLocalVideoScanCallback.localVideoScanCompleted();
            }
        }
    }

    /**
     * The request kind picks the listener method, and the request is sent as JSON. An event that
     * is neither video nor app is logged and dropped.
     */
    public void onEventBackgroundThread(DownloadResultEvent event) {
        Logger.info(TAG + "onEventBackgroundThread DownloadResultEvent");
        if (sDownloadListCallback != null) {
            if (event.isVideo()) {
                sDownloadListCallback.downloadVideoResult(event.key, transferObjectToJsonString(event.downloadRequest), AppUtils.nullToEmpty(event.failureMsg));
            } else if (event.isApp()) {
                sDownloadListCallback.downloadAppResult(event.key, transferObjectToJsonString(event.downloadRequest), AppUtils.nullToEmpty(event.failureMsg));
            }
        }
    }

    /**
     * Forwards the connected and Wi-Fi flags together, so the listener gets both in one call.
     */
    public void onEventBackgroundThread(NetworkChangeEvent event) {
        Logger.info(TAG + "onEventBackgroundThread NetworkChangeEvent");
        if (sNetworkChangeCallback != null) {
            sNetworkChangeCallback.networkChange(event.isConnected, event.isWifi);
        }
    }

    /**
     * Only type 1 results are handled. The listener first gets the whole list at once. Then, for
     * downloaded videos that have no cached title, it gets a second localVideoInfoChanged call
     * after a server summary request.
     */
    public void onEventBackgroundThread(LocalMediaLoader.LocalMediaLoaderEvent event) {
        Logger.info(TAG + "onEventBackgroundThread LocalMediaLoaderEvent");
        if (event.getType() == 1) {
            if (sLocalVideoLoadCallback != null) {
                List<LocalMediaItem> items = event.getItems();
                // videoIdList collects the ids that need a server lookup, without duplicates.
                // itemMap points each such id at the item to update when the reply arrives.
                ArrayList<UnityVideoItem> unityVideoList = new ArrayList<>();
                final HashSet<Long> videoIdList = new HashSet<>();
                HashMap<Long, UnityVideoItem> itemMap = new HashMap<>();
                if (items != null && !items.isEmpty()) {
                    // Sorts the loader's own list in place. Null entries compare lower than any
                    // item and so come first; the loop then skips them.
                    Collections.sort(items, new Comparator<LocalMediaItem>() {
                        @Override
                        public int compare(LocalMediaItem lhs, LocalMediaItem rhs) {
                            if (lhs == null && rhs != null) {
                                return -1;
                            } else if (lhs != null && rhs == null) {
                                return 1;
                            } else if (lhs == null && rhs == null) {
                                return 0;
                            }

                            // newest first
                            if (lhs.lastModified < rhs.lastModified) {
                                return 1;
                            } else if (lhs.lastModified > rhs.lastModified) {
                                return -1;
                            }

                            return 0;
                        }
                    });
                    for (int i = 0; i < items.size(); i++) {
                        LocalMediaItem localMediaItem = items.get(i);
                        if (localMediaItem != null) {
                            UnityVideoItem unityVideoItem = new UnityVideoItem();
                            VideoInfoCache videoInfoCache = AppComponentHolder.getInstance().getCommonHelper();
                            // View type and 3D type are looked up in the video cache by local path
                            // for every item, whether or not it was downloaded.
                            unityVideoItem.durationInMillisecond = localMediaItem.duration;
                            unityVideoItem.fileSize = localMediaItem.size;
                            unityVideoItem.viewType = videoInfoCache.getViewType(localMediaItem.localPath);
                            unityVideoItem.threeDType = videoInfoCache.getThreeDType(localMediaItem.localPath);
                            unityVideoItem.name = AppUtils.nullToEmpty(localMediaItem.title);
                            unityVideoItem.localPath = AppUtils.nullToEmpty(localMediaItem.localPath);
                            // Only items with a numeric title in a downloaded path are treated as
                            // cache ids. For example, title "1024" gives id 1024 and that id's
                            // cached thumbnail URL. If a title is cached for that id, it replaces
                            // the file title. The parse passes 0L as its default.
                            if (NumericMatcher.isNumeric(localMediaItem.title) && AppHelper.isDownloadedPath(localMediaItem.localPath)) {
                                long id = CommonUtils.parseLongOrDefault(localMediaItem.title, 0L);
                                unityVideoItem.thumbnailUrl = AppUtils.nullToEmpty(videoInfoCache.getThumbnailUrl(id));
                                String name = videoInfoCache.getTitle(id);
                                // With no cached title, the item keeps its file title for now and
                                // is queued for lookup. If two items share an id, the map keeps
                                // only the later one in sorted order, so only that item is
                                // updated.
                                if (TextUtils.isEmpty(name)) {
                                    videoIdList.add(id);
                                    itemMap.put(id, unityVideoItem);
                                } else {
                                    unityVideoItem.name = name;
                                }
                            }

                            unityVideoList.add(unityVideoItem);
                        }
                    }
                }

                // Sent before the lookup so the list appears at once. The items in it are the same
                // objects the reply below changes.
                sLocalVideoLoadCallback.localVideoLoadCompleted(unityVideoList);

                if (!videoIdList.isEmpty()) {
                    // All queued ids go out in one request. If the response is null, unsuccessful
                    // or has an empty list, no second call is made.
                    AppComponentHolder.getInstance().getVideoHttpManager().getVideoSummary(videoIdList, new ApiRequest.FinishCallback() {
                        @Override
                        public void onFinished(Object response, ApiErrorCode error) {
                            // The response is cast straight to VRVideoSummaryInfo, so the reply is
                            // expected to be of that type whenever it is not null.
                            VRVideoSummaryInfo summaryInfo = (VRVideoSummaryInfo) response;
                            if (summaryInfo != null && summaryInfo.isSuccess()) {
                                ArrayList<UnityVideoItem> videoInfoList = new ArrayList<UnityVideoItem>();
                                if (summaryInfo.data != null && (summaryInfo.data.list != null && !summaryInfo.data.list.isEmpty())) {
                                    for (VRVideoSummaryInfo.VRVideoSummary item : summaryInfo.data.list) {
                                        // Ids in the reply that were never queued find no map
                                        // entry and are skipped. Matched items take their name,
                                        // thumbnail, view type and 3D type from the server.
                                        UnityVideoItem unityVideoItem = itemMap.get(item.getId());
                                        if (unityVideoItem != null) {
                                            unityVideoItem.name = AppUtils.nullToEmpty(item.name);
                                            unityVideoItem.thumbnailUrl = AppUtils.nullToEmpty(item.thumbnailUrl);
                                            unityVideoItem.viewType = item.viewType;
                                            unityVideoItem.threeDType = item.threeDType;
                                            videoInfoList.add(unityVideoItem);
                                        }
                                    }

                                    // Read once into a local so that a listener cleared between
                                    // the check and the call is never called through a null
                                    // reference. Only items that actually changed are sent.
                                    ILocalVideoLoadCallback loadCallback = sLocalVideoLoadCallback;
                                    if (!videoInfoList.isEmpty() && loadCallback != null) {
                                        Logger.info(TAG + "onEventBackgroundThread LocalMediaLoaderEvent localVideoInfoChanged");
                                        loadCallback.localVideoInfoChanged(videoInfoList);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The payment handlers pass the PaymentBridge event's outcome straight to their listeners.
     * Here that is the login result and the open id.
     */
    public void onEventBackgroundThread(PaymentBridge.AppSdkLoginEvent event) {
        Logger.info(TAG + "onEventBackgroundThread AppSdkLoginEvent");
        if (sAppSdkLoginCallback != null) {
            sAppSdkLoginCallback.appSdkLoginFinished(event.isSuccessful, AppUtils.nullToEmpty(event.openId));
        }
    }

    /**
     * Passes back the creation result, the order id and the fee value.
     */
    public void onEventBackgroundThread(PaymentBridge.AppPurchaseOrderCreateEvent event) {
        Logger.info(TAG + "onEventBackgroundThread AppPurchaseOrderCreateEvent");
        if (sAppPurchaseOrderCallback != null) {
            sAppPurchaseOrderCallback.appPurchaseOrderCreated(event.isSuccessful, AppUtils.nullToEmpty(event.orderId), event.feeValue);
        }
    }

    /**
     * Only the status value is forwarded for pay-order creation.
     */
    public void onEventBackgroundThread(PaymentBridge.CreatePayOrderEvent event) {
        Logger.info(TAG + "onEventBackgroundThread CreatePayOrderEvent");
        if (sPayOrderCreateCallback != null) {
            sPayOrderCreateCallback.payOrderCreated(event.status);
        }
    }

    /**
     * The purchase query result reaches the listener as a single success flag.
     */
    public void onEventBackgroundThread(PaymentBridge.QueryAppPurchaseEvent event) {
        Logger.info(TAG + "onEventBackgroundThread QueryAppPurchaseEvent");
        if (sAppPurchaseQueryCallback != null) {
            sAppPurchaseQueryCallback.appPurchaseQueried(event.isSuccessful);
        }
    }

    /**
     * The install-failed receiver registered in the constructor. It is assigned before the
     * constructor body runs.
     */
    private BroadcastReceiver mRecv = new ThorBroadGE();
    /**
     * An inner class, so each receiver instance is tied to the singleton. It reads the static
     * package-status listener when a broadcast arrives.
     */
    class ThorBroadGE extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("ThorBroadGE recv " + intent.getAction());
            // Only the install-failed action is acted on. An empty or missing package extra is
            // ignored, so the listener never gets a blank package name.
            if (intent.getAction().equals("com.mi.dlabs.vr.vrbiz.intent.action.appAutoInstallFailed")) {
                String packageName = intent.getStringExtra("com.mi.dlabs.vrbiz.intent.extra.package");
                if (!TextUtils.isEmpty(packageName) && sAppPackageStatusChangeCallback != null) {
                    Logger.info("ThorBroadGE call " + intent.getAction());
                    sAppPackageStatusChangeCallback.appPackageStatusChange(packageName, 11);
                }
            }
        }
    };

    /**
     * Handles the account-status and update-state broadcasts. An intent with no action is dropped
     * before any extra is read.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("com.mi.dlabs.vr.vrbiz.account.intent.action.ACCOUNT_STATUS_CHANGED")) {
                // The event travels as a Serializable extra. A missing extra yields null and the
                // whole intent is ignored.
                final VRAccountLoginEvent event = (VRAccountLoginEvent) intent.getSerializableExtra("extra_account_event_data");
                if (null != event) {
                    // 1 = login successful, 3 = logout, 4 = account exception
                    switch (event.type) {
                        case 1:
                            Logger.debug(TAG + "onReceive ACCOUNT_LOGIN_SUCCESSFUL");
                            if (null != sAccountStatusChangeCallback) {
                                sAccountStatusChangeCallback.onAccountLogin();
                            }
                            break;
                        case 4:
                            Logger.debug(TAG + "onReceive ACCOUNT_EXCEPTION");
                            // An exception is forwarded only when the event's token is non-empty
                            // and equals the token the account manager holds now. Reports carrying
                            // any other token are ignored.
                            final String token = event.token;
                            if (!TextUtils.isEmpty(token)) {
                                String accountToken = AppComponentHolder.getInstance().getAccountManager().getToken();
                                if (!TextUtils.isEmpty(accountToken) && accountToken.equals(token)) {
                                    if (null != sAccountStatusChangeCallback) {
                                        sAccountStatusChangeCallback.onAccountException();
                                    }
                                }
                            }
                            break;
                        case 3:
                            Logger.debug(TAG + "onReceive ACCOUNT_LOGOUT");
                            if (null != sAccountStatusChangeCallback) {
                                sAccountStatusChangeCallback.onAccountLogout();
                            }
                            break;
                        // Any other event type is ignored without a log line.
                        default:

                    }
                }
            } else if (action.equals("com.mi.dlabs.vr.ACTION_AB_UPDATE_STATE_CHANGE")) {
                // -99 is the fallback when the extra is missing. It is forwarded unchanged, so
                // listeners receive it like any other state value.
                int newState = intent.getIntExtra("EXTRA_NEW_STATE", -99);
                if (null != sOTAStatusChangedCallback) {
                    sOTAStatusChangedCallback.onOTAStatusChanged(newState);
                }
            }
        }
    };



}
