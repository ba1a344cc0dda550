/*
 * Relays app-wide events to listeners on the Unity side, either through static callback interfaces
 * or through UnitySendMessage to the game object named in GAME_OBJECT_NAME. The single instance is
 * built when the class loads. Its constructor registers two broadcast receivers on the application
 * context and calls OtaManager.init, so the context holder must be ready before first use.
 * EventBus events reach the onEventBackgroundThread handlers only between registerEventBus and
 * unregisterEventBus. Each handler forwards to its static callback if one is set and otherwise
 * drops the event. Lists and data objects cross to Unity as JSON strings built by
 * transferObjectToJsonString.
 */
package com.mi.dlabs.vr.unitygateway.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.getkeepsafe.relinker.AppUtils;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.util.NumericMatcher;
import com.mi.dlabs.ota.OtaManager;
import com.mi.dlabs.vr.commonbiz.account.VRAccountLoginEvent;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoSummaryInfo;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.cache.VideoInfoCache;
import com.mi.dlabs.vr.commonbiz.event.AppPackageStatusEvent;
import com.mi.dlabs.vr.commonbiz.event.DownloadRequestDeletedEvent;
import com.mi.dlabs.vr.commonbiz.event.DownloadRequestDownloadStatusChangeEvent;
import com.mi.dlabs.vr.commonbiz.event.ThorLocalInstalledAppInfoAddedEvent;
import com.mi.dlabs.vr.commonbiz.event.ThorLocalInstalledAppInfoRemovedEvent;
import com.mi.dlabs.vr.commonbiz.event.UnityAppQuitConfirmEvent;
import com.mi.dlabs.vr.commonbiz.event.UnityOpenAppDetailEvent;
import com.mi.dlabs.vr.commonbiz.event.UnityOpenTargetEvent;
import com.mi.dlabs.vr.commonbiz.event.UnityPlayVideoFor2DEvent;
import com.mi.dlabs.vr.commonbiz.event.UnityShowToastEvent;
import com.mi.dlabs.vr.commonbiz.event.VRSilentInstallFailedEvent;
import com.mi.dlabs.vr.commonbiz.event.WiFiStateChangeEvent;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaItem;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaLoader;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaScanner;
import com.mi.dlabs.vr.unitygateway.data.LocalAppSummaryInfoData;
import com.mi.dlabs.vr.unitygateway.data.UnityVideoData;
import com.mi.dlabs.vr.unitygateway.gateway.ContentGateway;
import com.unity3d.player.UnityPlayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class GatewayCallback {
    /**
     * Created eagerly during class initialization, so touching any static member, even a setter,
     * runs the constructor and its receiver registration, once.
     */
    private static GatewayCallback sInstance = new GatewayCallback();

    private static final String TAG = "GatewayCallback ";

    /**
     * UnitySendMessage addresses a game object by this name, so the Unity scene needs an object
     * with this name exposing openTarget, appQuitConfirm, openAppDetail and playVideoFor2D for the
     * messages sent below to be handled.
     */
    private static final String GAME_OBJECT_NAME = "CallbackGameObject";

    /**
     * Static listener slots shared by all callers: each setter replaces the previous listener, and
     * a null slot makes the matching event be dropped without notice.
     */
    static IAppPackageStatusChangeCallback sAppPackageStatusChangeCallback;
    static IAccountStatusChangedCallback sAccountStatusChangeCallback;
    static IOTAStatusChangedCallback sOTAStatusChangedCallback;

    private static ILocalInstalledAppChangedCallback sLocalInstalledAppChangedCallback;
    private static IDownloadListChangedCallback sDownloadListCallback;

    private static ILocalVideoScanCallback sLocalVideoScanCallback;
    private static ILocalVideoLoadCallback sLocalVideoLoadCallback;

    private static IWiFiStateChangeCallback sWifiStateChangeCallback;

    public static GatewayCallback getInstance() {
        return sInstance;
    }

    private GatewayCallback() {

        // The install-failure action gets its own receiver, mRecv, separate from the account and
        // OTA receiver registered below.
        IntentFilter filter = new IntentFilter("com.mi.dlabs.vr.vrbiz.intent.action.appAutoInstallFailed");
        // With a broadcast permission given, only senders holding it can deliver to this receiver;
        // the null scheduler means onReceive runs on the main thread.
        AppContextHolder.getContext().registerReceiver(mRecv, filter
                , "com.mi.dlabs.permission.ACCESS_INSTALL_RESULT", null);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.mi.dlabs.vr.vrbiz.account.intent.action.ACCOUNT_STATUS_CHANGED");
        filter2.addAction("com.mi.dlabs.vr.ACTION_AB_UPDATE_STATE_CHANGE");
        // mReceiver handles both actions, account status and OTA state, from senders holding the
        // same permission.
        AppContextHolder.getContext().registerReceiver(mReceiver, filter2
                , "com.mi.dlabs.permission.ACCESS_INSTALL_RESULT", null);

        // OTA initialization happens once, tied to the singleton's creation; later state changes
        // arrive through mReceiver as the second action in filter2.
        OtaManager.init();

        Logger.debug("ThorBroadGE register broadcast");

    }

    public static void setAppPackageStatusChangeCallback(IAppPackageStatusChangeCallback callback) {
        sAppPackageStatusChangeCallback = callback;
    }

    public static void setAccountStatusChangeCallback(IAccountStatusChangedCallback callback) {
        sAccountStatusChangeCallback = callback;
    }

    public static void setOTAStatusChangedCallback(IOTAStatusChangedCallback callback) {
        sOTAStatusChangedCallback = callback;
    }

    public static void setLocalInstalledAppChangedCallback(ILocalInstalledAppChangedCallback callback) {
        sLocalInstalledAppChangedCallback = callback;
    }

    public static void setDownloadListChangedCallback(IDownloadListChangedCallback callback) {
        sDownloadListCallback = callback;
    }

    public static void setLocaVideolScanCallback(ILocalVideoScanCallback cb) {
        sLocalVideoScanCallback = cb;
    }

    public static void setLocaVideolLoadCallback(ILocalVideoLoadCallback cb) {
        sLocalVideoLoadCallback = cb;
    }

    public static void setWiFiStateChangeCallback(IWiFiStateChangeCallback cb) {
        sWifiStateChangeCallback = cb;
    }

    /**
     * The isRegistered check makes repeated calls harmless, since EventBus throws if the same
     * subscriber registers twice. Handlers named onEventBackgroundThread run off the main thread:
     * on the posting thread if it is already a background thread, otherwise on an EventBus
     * background thread.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Guarded the same way, so unregistering twice, or before registering, does nothing.
     */
    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventBackgroundThread(UnityShowToastEvent event) {
    }

    /**
     * Empty or null target names are dropped instead of being sent to Unity as blank messages; the
     * next two handlers follow the same rule.
     */
    public void onEventBackgroundThread(UnityOpenTargetEvent event) {
        Logger.debug(TAG + "onEventBackgroundThread UnityOpenTargetEvent name=" + event.targetName);
        if (!TextUtils.isEmpty(event.targetName))
            openTarget(event.targetName);
    }

    public void onEventBackgroundThread(UnityAppQuitConfirmEvent event) {
        Logger.debug(TAG + "onEventBackgroundThread UnityAppQuitConfirmEvent name=" + event.targetName);
        if (!TextUtils.isEmpty(event.targetName))
            appQuitConfirm(event.targetName);
    }

    public void onEventBackgroundThread(UnityOpenAppDetailEvent event) {
        Logger.debug(TAG + "onEventBackgroundThread UnityOpenAppDetailEvent id=" + event.appId);
        if (!TextUtils.isEmpty(event.appId))
            openAppDetail(event.appId);
    }

    /**
     * Unlike the handlers above, this one also tolerates a null event.
     */
    public void onEventBackgroundThread(UnityPlayVideoFor2DEvent event) {
        Logger.debug(TAG + "onEventBackgroundThread UnityPlayVideoFor2DEvent");
        if (event != null && !TextUtils.isEmpty(event.params)) {
            Logger.debug(TAG + "onEventBackgroundThread UnityPlayVideoFor2DEvent name=" + event.params);
            playVideoFor2D(event.params);
        }
    }

    /**
     * The status code is passed through unchanged, so the listener must know the numeric meanings,
     * such as 11 for a failed install used below.
     */
    public void onEventBackgroundThread(AppPackageStatusEvent event) {
        Logger.debug(TAG + "onEventBackgroundThread AppPackageStatusEvent" +
                " appPackageName=" + event.appPackageName + ", appPackageStatus=" + event.appPackageStatus);
        if (sAppPackageStatusChangeCallback != null) {
            sAppPackageStatusChangeCallback.appPackageStatusChange(event.appPackageName, event.appPackageStatus);
        }
    }

    public void onEventBackgroundThread(ThorLocalInstalledAppInfoAddedEvent event) {
        Logger.debug(TAG + "onEventBackgroundThread ThorLocalInstalledAppInfoAddedEvent");
        if (sLocalInstalledAppChangedCallback != null && event != null) {
            // The summary is built asynchronously by ContentGateway. The listener is checked again
            // inside the callback because it may be cleared or swapped before the result arrives,
            // and a null result is dropped.
            ContentGateway.getLocalAppSummaryInfoData(event.info, new ContentGateway.GetLocalAppSummaryInfoCallback() {
                @Override
                public void onGetLocalAppSummaryInfo(LocalAppSummaryInfoData data) {
                    if (data != null && sLocalInstalledAppChangedCallback != null) {
                        Logger.debug(TAG + transferObjectToJsonString(data));
                        sLocalInstalledAppChangedCallback.localInstalledAppInfoAdded(transferObjectToJsonString(data));
                    }
                }
            });
        }

    }

    public void onEventBackgroundThread(ThorLocalInstalledAppInfoRemovedEvent event) {
        Logger.debug(TAG + "onEventBackgroundThread ThorLocalInstalledAppInfoRemovedEvent");
        if (sLocalInstalledAppChangedCallback != null && event != null) {
            // Removals send only the package name, as a plain string rather than JSON.
            sLocalInstalledAppChangedCallback.localInstalledAppInfoRemoved(event.packageName);
        }
    }

    public void onEventBackgroundThread(DownloadRequestDeletedEvent event) {
        Logger.debug(TAG + "onEventBackgroundThread DownloadRequestDeletedEvent");
        if (sDownloadListCallback != null && event.deletedIdList != null) {
            // The id list crosses as a JSON array string; a null list sends nothing, while an
            // empty one sends "[]".
            sDownloadListCallback.downloadRequestDeleted(transferObjectToJsonString(event.deletedIdList));
        }
    }

    public void onEventBackgroundThread(DownloadRequestDownloadStatusChangeEvent event) {
        Logger.debug(TAG + "onEventBackgroundThread DownloadRequestDownloadStatusChangeEvent");
        if (sDownloadListCallback != null && event.downloadIdList != null) {
            // One status value applies to every id in the list.
            sDownloadListCallback.downloadStatusChanged(transferObjectToJsonString(event.downloadIdList), event.downloadStatus);
        }
    }

    /**
     * Reported through the same package status channel as AppPackageStatusEvent, but with a fixed
     * status instead of one taken from the event.
     */
    public void onEventBackgroundThread(VRSilentInstallFailedEvent event) {
        Logger.debug(TAG + "onEventBackgroundThread VRSilentInstallFailedEvent" +
                " appPackageName=" + event.getPackageName() + ", appPackageStatus=11");
        if (sAppPackageStatusChangeCallback != null) {
            // 11: install failed
            sAppPackageStatusChangeCallback.appPackageStatusChange(event.getPackageName(), 11);
        }
    }

    /**
     * Only the completed state reaches the listener; every other scan state is ignored.
     */
    public void onEventBackgroundThread(LocalMediaScanner.MediaScanStateEvent event) {
        // 1: scan completed
        if (event.state == 1) {
            Logger.debug(TAG + "onEventBackgroundThread MediaScanStateEvent STATE_COMPLETED");
            if (sLocalVideoScanCallback != null) {
                sLocalVideoScanCallback.localVideoScanCompleted();
            }
        }

    }

    public void onEventBackgroundThread(WiFiStateChangeEvent event) {
        Logger.debug(TAG + "onEventBackgroundThread WiFiStateChangeEvent");
        if (sWifiStateChangeCallback != null) {
            sWifiStateChangeCallback.onWiFiStateChange(event.isConnected);
        }
    }

    /**
     * Two-stage delivery for type-1 loader events. The whole list goes to the listener at once;
     * then, for downloaded videos whose numeric title has no cached name, a server lookup fills in
     * names and thumbnails, and a second callback sends only the updated entries. Example: a file
     * titled "4021" under a downloaded path with no cached title is first sent named "4021", and
     * later, if the server returns id 4021, sent again with the server's name.
     */
    public void onEventBackgroundThread(LocalMediaLoader.LocalMediaLoaderEvent event) {
        Logger.debug(TAG + "onEventBackgroundThread LocalMediaLoaderEvent");
        if (event.getType() == 1
                && sLocalVideoLoadCallback != null) {
            List<LocalMediaItem> items = event.getItems();
            final ArrayList<UnityVideoData> videos = new ArrayList<UnityVideoData>();
            final HashSet<Long> vrbizIdSet = new HashSet<Long>();
            // These locals are final because the anonymous FinishCallback below reads
            // mapForCallback after this method has returned.
            final HashMap<Long, UnityVideoData> mapForCallback = new HashMap<Long, UnityVideoData>();

            if (items != null && !items.isEmpty()) {
                // Newest first; null items sort before non-null ones
                Collections.sort(items, new Comparator<LocalMediaItem>() {
                            @Override
                            public int compare(LocalMediaItem lhs, LocalMediaItem rhs) {
                                // Equal timestamps return 0, and Collections.sort is stable, so
                                // such items keep their loaded order. Example: lastModified 200
                                // against 100 gives -1, so the 200 item comes first. The sort
                                // reorders the event's own list in place.
                                int result = 0;
                                if (lhs == null && rhs == null) {
                                    result = 0;

                                } else if (lhs == null && rhs != null) {
                                    result = -1;

                                } else if (lhs != null && rhs == null) {
                                    result =1;

                                } else if (lhs.lastModified > rhs.lastModified) {
                                    result = -1;

                                } else if (lhs.lastModified < rhs.lastModified) {
                                    result = 1;
                                }
                                return result;
                            }
                        }
                );
                // Null entries, already sorted to the front, are skipped here, so the list sent to
                // Unity holds no nulls.
                for (int i = 0; i < items.size(); i++) {
                    LocalMediaItem mediaItem = items.get(i);
                    if (mediaItem != null) {
                        UnityVideoData video = new UnityVideoData();
                        VideoInfoCache videoInfoCache = AppComponentHolder.getInstance().getCommonHelper();
                        video.durationInMillisecond = mediaItem.duration;
                        video.fileSize = mediaItem.size;
                        // The initial view and 3D types come from the local cache by path; a later
                        // server response may replace them.
                        video.viewType = videoInfoCache.getViewType(mediaItem.localPath);
                        video.threeDType = videoInfoCache.getThreeDType(mediaItem.localPath);
                        video.name = AppUtils.nullToEmpty(mediaItem.title);
                        video.localPath = AppUtils.nullToEmpty(mediaItem.localPath);
                        if (NumericMatcher.isNumeric(mediaItem.title) && AppHelper.isDownloadedPath(mediaItem.localPath)) {
                            // Only numeric titles at downloaded paths are treated as catalog ids,
                            // with 0 as the fallback value for the parse.
                            long vrbizId = CommonUtils.parseLongOrDefault(mediaItem.title, 0L);
                            video.thumbnailUrl = AppUtils.nullToEmpty(videoInfoCache.getThumbnailUrl(vrbizId));
                            String vrbizName = videoInfoCache.getTitle(vrbizId);
                            if (TextUtils.isEmpty(vrbizName)) {
                                // A cached title means no lookup. Otherwise the id is queued once
                                // in the set, and the map keeps the video to update; a later item
                                // with the same id replaces an earlier one in the map.
                                vrbizIdSet.add(vrbizId);
                                mapForCallback.put(vrbizId, video);
                            } else {
                                video.name = vrbizName;
                            }
                        }
                        // Every non-null item is added, including ones still waiting for a server
                        // name.
                        videos.add(video);
                    }
                }
            }


            // Sent before any lookup starts, even when nothing was loaded, so Unity receives "[]"
            // for an empty or null item list.
            sLocalVideoLoadCallback.localVideoLoadCompleted(transferObjectToJsonString(videos));
            if (!vrbizIdSet.isEmpty()) {
                // The lookup is asynchronous. It changes the same UnityVideoData objects that were
                // already serialized in the first callback, so only the second JSON string carries
                // the new values.
                AppComponentHolder.getInstance().getVideoHttpManager().getVideoSummary(vrbizIdSet, new
                        ApiRequest.FinishCallback() {
                            @Override
                            public void onFinished(Object value, ApiErrorCode error) {
                                // A null or unsuccessful response leaves the first callback's data
                                // as final; the error code is not examined.
                                VRVideoSummaryInfo resp = (VRVideoSummaryInfo) value;
                                if (resp != null && resp.isSuccess()) {
                                    ArrayList<UnityVideoData> videos = new ArrayList<UnityVideoData>();
                                    if (resp.data != null && (resp.data.list != null && !resp.data.list.isEmpty())) {
                                        for (VRVideoSummaryInfo.VRVideoSummary vrVideoSummary : resp.data.list) {
                                            // Summaries for ids not in the map are ignored.
                                            UnityVideoData video = mapForCallback.get(vrVideoSummary.getId());
                                            if (video != null) {
                                                video.name = AppUtils.nullToEmpty(vrVideoSummary.name);
                                                video.thumbnailUrl = AppUtils.nullToEmpty(vrVideoSummary.thumbnailUrl);
                                                // Server view and 3D types replace the cached ones
                                                // set earlier.
                                                video.viewType = vrVideoSummary.viewType;
                                                video.threeDType = vrVideoSummary.threeDType;
                                                videos.add(video);
                                            }
                                        }
                                        // Resent only if at least one entry matched and a listener
                                        // is still set.
                                        if (!videos.isEmpty() && sLocalVideoLoadCallback != null) {
                                            Logger.debug(TAG + "onEventBackgroundThread LocalMediaLoaderEvent localVideoInfoChanged");
                                            sLocalVideoLoadCallback.localVideoInfoChanged(transferObjectToJsonString(videos));
                                        }
                                    }
                                }
                            }
                        });
            }
        }
    }


    /**
     * Builds a new Gson for each call with HTML escaping off, so characters such as <, > and &
     * stay literal instead of becoming unicode escapes; a null result from Gson becomes an empty
     * string.
     */
    public static String transferObjectToJsonString(Object data) {
        String jsonString = new GsonBuilder().disableHtmlEscaping().create().toJson(data);
        return jsonString == null ? "" : jsonString;
    }

    private static void showToast(String text) {
        try {
            UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "showToast", text);
        } catch (Exception ex) {
            Logger.error("UnityCallback showToast error");
        }

    }

    private static void openTarget(String text) {
        // Any exception from UnitySendMessage is caught and logged, so a failed send never
        // propagates into the EventBus handler that called it; the other senders below do the
        // same.
        try {
            UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "openTarget", text);
        } catch (Exception ex) {
            Logger.error("UnityCallback openTarget error");
        }

    }

    private static void appQuitConfirm(String text) {
        try {
            UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "appQuitConfirm", text);
        } catch (Exception ex) {
            Logger.error("UnityCallback openTarget error");
        }

    }

    private static void openAppDetail(String text) {
        try {
            UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "openAppDetail", text);
        } catch (Exception ex) {
            Logger.error("UnityCallback openAppDetail error");
        }
    }

    private static void playVideoFor2D(String text) {
        try {
            UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, "playVideoFor2D", text);
        } catch (Exception ex) {
            Logger.error("UnityCallback playVideoFor2D error");
        }
    }

    /**
     * Maps the auto-install failure broadcast to package status 11, the same code sent for
     * VRSilentInstallFailedEvent, so the listener sees both failure paths alike.
     */
    private BroadcastReceiver mRecv = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("ThorBroadGE recv " + intent.getAction());
            if (intent.getAction().equals("com.mi.dlabs.vr.vrbiz.intent.action.appAutoInstallFailed")) {
                String pkg = intent.getStringExtra("com.mi.dlabs.vrbiz.intent.extra.package");
                // A missing or empty package extra, or an unset listener, drops the broadcast.
                if (!TextUtils.isEmpty(pkg) && sAppPackageStatusChangeCallback != null) {
                    Logger.debug("ThorBroadGE call " + intent.getAction());
                    sAppPackageStatusChangeCallback.appPackageStatusChange(pkg, 11);
                }
            }
        }
    };

    /**
     * Handles account status and OTA state broadcasts; a null or empty action is only logged.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.info("GatewayCallback onReceive action=" + (action != null ? action : "null"));
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.mi.dlabs.vr.vrbiz.account.intent.action.ACCOUNT_STATUS_CHANGED")) {
                    // The account event arrives as a serializable extra; if the extra is missing
                    // the result is null and nothing is forwarded.
                    VRAccountLoginEvent event = (VRAccountLoginEvent) intent.getSerializableExtra("extra_account_event_data");
                    if (event != null) {
                        // The type codes follow the log lines: 3 is logout, 1 is a successful
                        // login and 4 is an exception. Any other type is ignored.
                        switch (event.type) {
                            case 3:
                                Logger.info("GatewayCallback onReceive ACCOUNT_LOGOUT");
                                if (sAccountStatusChangeCallback != null) {
                                    sAccountStatusChangeCallback.onAccountLogout();
                                }
                                break;
                            case 1:
                                Logger.info("GatewayCallback onReceive ACCOUNT_LOGIN_SUCCESSFUL");
                                if (sAccountStatusChangeCallback != null) {
                                    sAccountStatusChangeCallback.onAccountLogin();
                                }
                                break;
                            case 4:
                                Logger.info("GatewayCallback onReceive ACCOUNT_EXCEPTION");
                                String currentToken = event.token;
                                // An exception event without a token is ignored.
                                if (!TextUtils.isEmpty(currentToken)) {
                                    String accountToken = AppComponentHolder.getInstance().getAccountManager().getToken();
                                    // An exception is forwarded only when its token matches the
                                    // current account id, so events for another account are
                                    // ignored.
                                    if (!TextUtils.isEmpty(accountToken) && accountToken.equals(currentToken)) {
                                        if (sAccountStatusChangeCallback != null) {
                                            sAccountStatusChangeCallback.onAccountException();
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else if (action.equals("com.mi.dlabs.vr.ACTION_AB_UPDATE_STATE_CHANGE")){
                    // If the extra is missing, -99 is passed to the listener as the state, so
                    // listeners must cope with it.
                    int state = intent.getIntExtra("EXTRA_NEW_STATE", -99);
                    if (sOTAStatusChangedCallback != null) {
                        sOTAStatusChangedCallback.onOTAStatusChanged(state);
                    }
                }
            }
        }
    };
}
