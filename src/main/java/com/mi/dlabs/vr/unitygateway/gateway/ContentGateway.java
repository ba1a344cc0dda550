/*
 * Fetches launcher content and app information for a caller and returns the results through
 * callbacks as JSON strings. Most entry points post their work to the RxJava IO scheduler. The
 * remote loaders each make one HTTP manager call. They pass the response's original JSON through
 * unchanged, or an empty string when the response is missing, unsuccessful or empty. The recommend
 * flow collects installed VR package names, requests a recommended list and starts a download for
 * each entry. The local-summary flows merge installed-app fields with cached summary records and a
 * remote summary lookup, write remote values back to the cache, and hand the merged data to the
 * callback.
 */
package com.mi.dlabs.vr.unitygateway.gateway;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppCommentList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDetailInfo;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppRecommendList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppSummaryInfo;
import com.mi.dlabs.vr.commonbiz.app.LocalInstalledAppCheckedInfoManager;
import com.mi.dlabs.vr.commonbiz.app.data.AppSummaryInfo;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;
import com.mi.dlabs.vr.unitygateway.callback.IAppCommentListLoadCallback;
import com.mi.dlabs.vr.unitygateway.callback.IAppDetailInfoLoadCallback;
import com.mi.dlabs.vr.unitygateway.callback.ILocalAppSummaryInfoListLoadCallback;
import com.mi.dlabs.vr.unitygateway.callback.IRemoteLauncherContentLoadedCallback;
import com.mi.dlabs.vr.unitygateway.data.LocalAppSummaryInfoData;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no fields besides the log tag; every member is static and looks up its services through
 * AppComponentHolder on each call, so there is no shared state or call order to keep between
 * methods.
 */
public class ContentGateway {
    /**
     * The trailing space lets the tag be used as a prefix, so concatenated log lines read
     * "ContentGateway name package".
     */
    private static final String TAG = "ContentGateway ";


    /**
     * Returns at once because the request is started from the IO scheduler; the callback is
     * invoked from inside the HTTP manager's result lambda, not posted back to the caller's
     * thread.
     */
    public static void getRemoteLauncher3DMainMenu(IRemoteLauncherContentLoadedCallback callback) {

        Schedulers.io().scheduleDirect(() -> {
            AppComponentHolder.getInstance().getAppHttpManager().getLauncher3DMainMenuV2((result, throwable) -> {
                // The throwable argument is not read; success or failure is decided only from the
                // cast response object.
                VRBaseResponse response = (VRBaseResponse)result;
                if (callback != null) {
                    // All three checks must pass to forward data; for example, a successful
                    // response whose isEmpty() is true still takes the else branch and delivers an
                    // empty string.
                    if (response != null && response.isSuccess() && !response.isEmpty()) {
                        // originalJsonStr is the raw response body, forwarded without being parsed
                        // or reshaped.
                        String remoteLauncherMainMenu = response.originalJsonStr;
                        callback.remoteLauncherMainMenuLoadedComplete(remoteLauncherMainMenu);
                    } else {
                        // An empty string, never null, signals failure, so the callback always
                        // gets a non-null string.
                        callback.remoteLauncherMainMenuLoadedComplete("");
                    }
                }
            });
        });

    }

    /**
     * Same pattern as the main-menu loader; funId is sent with the request, and the result arrives
     * through the multi-entry callback method.
     */
    public static void getRemoteLauncherMultiEntry(String funId, IRemoteLauncherContentLoadedCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            AppComponentHolder.getInstance().getAppHttpManager().get3DLauncherMultiEntry(funId, (result, throwable) -> {
                VRBaseResponse response = (VRBaseResponse)result;
                if (callback != null) {
                    if (response != null && response.isSuccess() && !response.isEmpty()) {
                        String remoteLauncherMultiEntry = response.originalJsonStr;
                        callback.remoteLauncherMultiEntryLoadedComplete(remoteLauncherMultiEntry);
                    } else {
                        callback.remoteLauncherMultiEntryLoadedComplete("");
                    }
                }
            });
        });
    }

    /**
     * Same pattern, with funId forwarded to the special-topic request; failure again yields an
     * empty string.
     */
    public static void getRemoteLauncherSpecialTopic(String funId, IRemoteLauncherContentLoadedCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            AppComponentHolder.getInstance().getAppHttpManager().get3DLauncherSpecialTopic(funId, (result, throwable) -> {
                VRBaseResponse response = (VRBaseResponse)result;
                if (callback != null) {
                    if (response != null && response.isSuccess() && !response.isEmpty()) {
                        String remoteLauncherSpecialTopic = response.originalJsonStr;
                        callback.remoteLauncherSpecialTopicLoadedComplete(remoteLauncherSpecialTopic);
                    } else {
                        callback.remoteLauncherSpecialTopicLoadedComplete("");
                    }
                }
            });
        });

    }

    /**
     * Same pattern for the gift list; funId is part of the request and is not echoed back to the
     * callback.
     */
    public static void getRemoteLauncherGiftList(String funId, IRemoteLauncherContentLoadedCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            AppComponentHolder.getInstance().getAppHttpManager().get3DLauncherGiftList(funId, (result, throwable) -> {
                VRBaseResponse response = (VRBaseResponse)result;
                if (callback != null) {
                    if (response != null && response.isSuccess() && !response.isEmpty()) {
                        String remoteLauncherGiftList = response.originalJsonStr;
                        callback.remoteLauncherGiftListLoadedComplete(remoteLauncherGiftList);
                    } else {
                        callback.remoteLauncherGiftListLoadedComplete("");
                    }
                }
            });
        });

    }

    public static void getLauncherRemoteList(String funId, int type, long auId, int nextNum, int isNew, int screen, String num) {
        Logger.warn("call deprecated method");
    }

    /**
     * The request is keyed only by auId; funId is not sent but is passed back with the result so
     * the caller can match each reply to the request that produced it.
     */
    public static void getAppDetailInfo(String funId, long auId, IAppDetailInfoLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            AppComponentHolder.getInstance().getAppHttpManager().getApp3DDetailInfo(auId, (result, throwable) -> {
                VRAppDetailInfo response = (VRAppDetailInfo) result;
                if (callback != null) {
                    if (response != null && response.isSuccess() && !response.isEmpty()) {
                        String appDetailInfo = response.originalJsonStr;
                        callback.appDetailInfoLoadedCompleted(funId, appDetailInfo);
                    } else {
                        callback.appDetailInfoLoadedCompleted(funId, "");
                    }
                }
            });
        });
    }

    /**
     * id, id2, type and auId all go to the comment-list request; funId is only echoed back to the
     * callback, as in the detail loader.
     */
    public static void getAppCommentList(String funId, long id, String id2, int type, long auId, IAppCommentListLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            AppComponentHolder.getInstance().getAppHttpManager().getAppCommentList(id, id2, type, auId, (result, throwable) -> {
                VRAppCommentList response = (VRAppCommentList) result;
                if (callback != null) {
                    if (response != null && response.isSuccess() && !response.isEmpty()) {
                        String appCommentList = response.originalJsonStr;
                        callback.appCommentListLoadedCompleted(funId, appCommentList);
                    } else {
                        callback.appCommentListLoadedCompleted(funId, "");
                    }
                }
            });
        });
    }

    /**
     * Does not call back. It gathers installed VR package names on the IO scheduler, asks the
     * server for a recommended list and starts a download for each item returned.
     */
    public static void CheckRecommendPreinstallAppList() {
        Logger.info("ContentGateway  CheckRecommendPreinstallAppList");
        Schedulers.io().scheduleDirect(() -> {
            ArrayList<String> tPackNameList = new ArrayList<>();
            List<LocalInstalledAppInfo> localInstalledApps = AppHelper.getInstalledVrApps();
            // When nothing is installed, the request is still sent, with an empty package list.
            if (!localInstalledApps.isEmpty()) {
                for (LocalInstalledAppInfo localInstalledAppInfo : localInstalledApps) {
                    // Apps with a null or empty package name are left out of the request.
                    if (!TextUtils.isEmpty(localInstalledAppInfo.appPackageName)) {
                        tPackNameList.add(localInstalledAppInfo.appPackageName);
                    }
                }
            }

            AppComponentHolder.getInstance().getAppHttpManager().getRecommendAppList(tPackNameList,(result, throwable) -> {
                VRAppRecommendList response = (VRAppRecommendList) result;
                // Only data must be non-null here; a null data.list is passed on and handled by
                // the size and null checks in DownloadRecommendAppList. Any failure simply ends
                // the flow with nothing logged.
                if (response != null && response.isSuccess() && response.data != null ) {
                    DownloadRecommendAppList(response.data.list);
                }
            });
        });
    }

    /**
     * Starts one download per recommended entry through DownloadListGateway, using the fixed label
     * "DownloadPreinstallApp" and a null final argument.
     */
    private static void DownloadRecommendAppList(ArrayList<VRAppRecommendList.RecommendAppData> list) {
        // Logs a size of 0 for a null list so the message never dereferences it.
        Logger.info("ContentGateway  DownloadRecommendAppList :size ="+(list == null ? 0 : list.size()));
        if (list != null && !list.isEmpty()) {
            for (VRAppRecommendList.RecommendAppData RecommendAppData : list) {
                Logger.info("ContentGateway  DownloadRecommendAppList : item ="+RecommendAppData.name);
                DownloadListGateway.downloadAppForThor("DownloadPreinstallApp",RecommendAppData.id,RecommendAppData.packageName,RecommendAppData.name,
                        RecommendAppData.versionCode,RecommendAppData.icon,RecommendAppData.thumbnailUrl,RecommendAppData.fileSize,
                        RecommendAppData.commented,RecommendAppData.lastUpdateTime,null);
                // The log is written after the download call, so it records items whose start was
                // requested.
                Logger.info("Download start for >>>" + " id = " + RecommendAppData.id + " packageName = " + RecommendAppData.packageName
                        + " name = " + RecommendAppData.name + " versionCode = " + RecommendAppData.versionCode
                        + " icon = " + RecommendAppData.icon + " thumbnailUrl = " + RecommendAppData.thumbnailUrl
                        + " fileSize = " + RecommendAppData.fileSize + " commented = " + RecommendAppData.commented + " lastUpdateTime = " + RecommendAppData.lastUpdateTime);
            }
        }
    }

    /**
     * Builds the list of installed apps, filtered by the checked-app map, enriched with cached and
     * remote summary data. It returns the result as a JSON array string through the callback,
     * together with the caller's funId.
     */
    public static void getLocalAppSummaryInfoList(String funId, ILocalAppSummaryInfoListLoadCallback callback) {

        Schedulers.io().scheduleDirect(() -> {
            Logger.debug("ContentGateway get Local App Summary Info List");
            AppComponentHolder appComponentHolder = AppComponentHolder.getInstance();
            LocalInstalledAppCheckedInfoManager localInstalledAppCheckedInfoManager = appComponentHolder.getLocalInstalledAppCheckedInfoManager();
            List<LocalInstalledAppInfo> allApps = AppHelper.getInstalledVrApps();
            List<LocalInstalledAppInfo> localInstalledAppInfoList =
                    AppHelper.filterApps(allApps, localInstalledAppCheckedInfoManager.getCheckedInstalledAppInfoMap().blockingFirst().keySet());
            for (LocalInstalledAppInfo localInstalledAppInfo : localInstalledAppInfoList) {
                Logger.debug(TAG + localInstalledAppInfo.appName + " " + localInstalledAppInfo.appPackageName);
            }
            // Everything below, including the callback, runs only when the filtered list has at
            // least one entry.
            if (!localInstalledAppInfoList.isEmpty()) {
                // getAllAppSummaryInfo returns a raw List, so it is copied into a typed list for
                // the merge step.
                List localAppSummaryInfoList = appComponentHolder.getAppSummaryInfoBiz().getAllAppSummaryInfo();
                List<AppSummaryInfo> summaryInfoList = new ArrayList<>();
                summaryInfoList.addAll(localAppSummaryInfoList);
                // A set removes duplicates, so two installed entries with the same package name
                // cause that name to be sent only once.
                Set<String> packageNameSet = new HashSet<>();
                for (LocalInstalledAppInfo localInstalledAppInfo : localInstalledAppInfoList) {
                    packageNameSet.add(localInstalledAppInfo.appPackageName);
                }
                if (!packageNameSet.isEmpty()) {
                    ArrayList<String> packageNameList = new ArrayList(packageNameSet);
                    AppComponentHolder.getInstance().getAppHttpManager().getAppSummaryInfo(packageNameList,(result, throwable) -> {
                        VRAppSummaryInfo responseFinal = (VRAppSummaryInfo)result;
                        // remoteList starts empty, so a failed or empty response still reaches the
                        // merge, which then uses only cached data.
                        List<VRAppSummaryInfo.DataBean.ListBean> remoteList = new ArrayList<>();
                        if (responseFinal != null && responseFinal.isSuccess() && responseFinal.data != null && responseFinal.data.list != null) {
                            remoteList.addAll(responseFinal.data.list);
                        }
                        // The merge runs inside the HTTP callback, so both the cache writes and
                        // the caller's callback happen on the thread that delivers the response.
                        sendLocalSummaryInfoListEvent(localInstalledAppInfoList, summaryInfoList, remoteList, funId, callback);
                    });
                } else {
                    sendLocalSummaryInfoListEvent(localInstalledAppInfoList, summaryInfoList, null, funId, callback);
                }
            }
        });

    }

    /**
     * This method does not go through Schedulers.io().scheduleDirect, unlike the other loaders. A null info calls back
     * with null and sends no request.
     */
    public static void getLocalAppSummaryInfoData(LocalInstalledAppInfo localInstalledAppInfo, GetLocalAppSummaryInfoCallback callback) {
            // The body runs on the caller's thread; the only asynchronous step is the HTTP request
            // in the else branch.
            if (localInstalledAppInfo == null) {
                if (callback != null)
                    callback.onGetLocalAppSummaryInfo(null);
            } else {
                LocalAppSummaryInfoData localAppSummaryInfoData = new LocalAppSummaryInfoData();
                localAppSummaryInfoData.appName = localInstalledAppInfo.appName;
                localAppSummaryInfoData.appVersionCode = localInstalledAppInfo.appVersionCode;
                localAppSummaryInfoData.appVersionName = localInstalledAppInfo.appVersionName;
                localAppSummaryInfoData.appPackageName = localInstalledAppInfo.appPackageName;
                localAppSummaryInfoData.apkFileSize = localInstalledAppInfo.apkFileSize;
                localAppSummaryInfoData.lastUpdateTime = localInstalledAppInfo.lastUpdateTime;

                String packageName = localInstalledAppInfo.appPackageName;
                AppSummaryInfo appSummaryInfo = AppComponentHolder.getInstance().getAppSummaryInfoBiz()
                        .getAppSummaryInfoByPackageName(packageName);
                // The cached record is used only if it has both a background and a logo; for
                // example, a record with a logo but an empty background still triggers a network
                // request.
                if (appSummaryInfo != null &&
                        !TextUtils.isEmpty(appSummaryInfo.getBackground()) &&
                        !TextUtils.isEmpty(appSummaryInfo.getLogo()) ) {
                    localAppSummaryInfoData.remoteId = appSummaryInfo.getRemoteId();
                    localAppSummaryInfoData.iconUrl = appSummaryInfo.getIconUrl();
                    localAppSummaryInfoData.backgroundUrl = appSummaryInfo.getBackground();
                    localAppSummaryInfoData.logoUrl = appSummaryInfo.getLogo();
                    if (callback != null) {
                        callback.onGetLocalAppSummaryInfo(localAppSummaryInfoData);
                    }
                } else {
                    // This overload asks for a single package name, unlike the list request used
                    // by getLocalAppSummaryInfoList.
                    AppComponentHolder.getInstance().getAppHttpManager().getAppSummaryInfo(packageName,(result, throwable) -> {
                        VRAppSummaryInfo response = (VRAppSummaryInfo) result;
                        // A fresh object is built from the local fields captured earlier, so the
                        // remote fields start unset even when a cached record existed but was
                        // incomplete.
                        LocalAppSummaryInfoData localAppSummaryInfoData2 = new LocalAppSummaryInfoData();
                        localAppSummaryInfoData2.appName = localAppSummaryInfoData.appName;
                        localAppSummaryInfoData2.appVersionCode = localAppSummaryInfoData.appVersionCode;
                        localAppSummaryInfoData2.appVersionName =  localAppSummaryInfoData.appVersionName;
                        localAppSummaryInfoData2.appPackageName =  localAppSummaryInfoData.appPackageName;
                        localAppSummaryInfoData2.apkFileSize =  localAppSummaryInfoData.apkFileSize;
                        localAppSummaryInfoData2.lastUpdateTime =  localAppSummaryInfoData.lastUpdateTime;
                        if (response != null && response.isSuccess() && response.data != null && response.data.list != null) {
                            VRAppSummaryInfo.DataBean.ListBean target = null;
                            // The response may hold several entries; the first one whose package
                            // name equals the requested one is used.
                            for (VRAppSummaryInfo.DataBean.ListBean listBean : response.data.list) {
                                String pn = listBean.packageName;
                                if (!TextUtils.isEmpty(pn) && pn.equals(packageName)) {
                                    target = listBean;
                                    break;
                                }
                            }
                            // With no matching entry, the callback still receives the
                            // installed-app fields, with remoteId and the URLs left at their
                            // defaults.
                            if (target != null) {
                                localAppSummaryInfoData2.remoteId = target.id;
                                localAppSummaryInfoData2.iconUrl = target.icon;
                                localAppSummaryInfoData2.backgroundUrl = target.background;
                                localAppSummaryInfoData2.logoUrl = target.logo;
                            }
                        }
                        if (callback != null) {
                            callback.onGetLocalAppSummaryInfo(localAppSummaryInfoData2);
                        }
                    });
                }
            }
    }


    /**
     * Merges three sources per installed app: installed fields, then the cached record, then the
     * remote entry. Each later source overwrites the earlier one, and remote entries are written
     * back to the cache. The result is serialized for the callback.
     */
    private static void sendLocalSummaryInfoListEvent(List<LocalInstalledAppInfo> localList, List<AppSummaryInfo> summaryInfoList,
                                                     List<VRAppSummaryInfo.DataBean.ListBean> remoteList,
                                                     String funId, ILocalAppSummaryInfoListLoadCallback callback) {
        Logger.debug(TAG + "sendLocalSummaryInfoListEvent localList: " + localList.size() +
                " summaryInfoList: " + summaryInfoList.size() +
                " remoteList: " + remoteList.size());
        // Stays empty when localList has no entries, which serializes as an empty JSON array.
        List<LocalAppSummaryInfoData> localAppSummaryInfos = new ArrayList<>();
        if (localList != null && !localList.isEmpty()) {
            // Indexes cached records by package name; if two records share a name, the later one
            // in the list wins.
            Map<String, AppSummaryInfo> localAppSummaryInfoMap = new HashMap<>();
            if (summaryInfoList != null && !summaryInfoList.isEmpty()) {
                for (AppSummaryInfo appSummaryInfo : summaryInfoList) {
                    String packageName = appSummaryInfo.getPackageName();
                    if (!TextUtils.isEmpty(packageName)) {
                        localAppSummaryInfoMap.put(packageName, appSummaryInfo);
                    }
                }
            }
            Map<String, VRAppSummaryInfo.DataBean.ListBean> remoteSummaryInfoMap = new HashMap<>();
            if (remoteList != null && !remoteList.isEmpty()) {
                for (VRAppSummaryInfo.DataBean.ListBean listBean : remoteList) {
                    String packageName = listBean.packageName;
                    if (!TextUtils.isEmpty(packageName)) {
                        remoteSummaryInfoMap.put(packageName, listBean);
                    }
                }
            }
            // Output order follows localList; installed apps without a package name produce no
            // entry.
            for (LocalInstalledAppInfo localInstalledAppInfo : localList) {
                String packageName = localInstalledAppInfo.appPackageName;
                if (!TextUtils.isEmpty(packageName)) {
                    LocalAppSummaryInfoData localAppSummaryInfoData = new LocalAppSummaryInfoData();
                    // appName is not taken from the installed app here, unlike in
                    // getLocalAppSummaryInfoData; it comes only from the cached or remote record.
                    localAppSummaryInfoData.appVersionCode = localInstalledAppInfo.appVersionCode;
                    localAppSummaryInfoData.appVersionName = localInstalledAppInfo.appVersionName;
                    localAppSummaryInfoData.appPackageName = localInstalledAppInfo.appPackageName;
                    localAppSummaryInfoData.apkFileSize = localInstalledAppInfo.apkFileSize;
                    localAppSummaryInfoData.lastUpdateTime = localInstalledAppInfo.lastUpdateTime;

                    // The cache is applied first and the remote entry second, so remote values
                    // win; for example, a cached name "A" and a remote name "B" yield "B".
                    AppSummaryInfo appSummaryInfo = localAppSummaryInfoMap.get(packageName);
                    if (appSummaryInfo != null) {
                        localAppSummaryInfoData.appName = appSummaryInfo.getName();
                        localAppSummaryInfoData.remoteId = appSummaryInfo.getRemoteId();
                        localAppSummaryInfoData.iconUrl = appSummaryInfo.getIconUrl();
                        localAppSummaryInfoData.backgroundUrl = appSummaryInfo.getBackground();
                        localAppSummaryInfoData.logoUrl = appSummaryInfo.getLogo();
                    }
                    VRAppSummaryInfo.DataBean.ListBean listBean = remoteSummaryInfoMap.get(packageName);
                    if (listBean != null) {
                        localAppSummaryInfoData.appName = listBean.name;
                        localAppSummaryInfoData.remoteId = listBean.id;
                        localAppSummaryInfoData.iconUrl = listBean.icon;
                        localAppSummaryInfoData.backgroundUrl = listBean.background;
                        localAppSummaryInfoData.logoUrl = listBean.logo;

                        // A package with a remote entry but no cached record gets a new record
                        // built from that entry; an existing record is updated field by field
                        // instead.
                        if (appSummaryInfo == null) {
                            AppSummaryInfo newAppSummaryInfo = new AppSummaryInfo(listBean);
                            AppComponentHolder.getInstance().getAppSummaryInfoBiz().insertAppSummaryInfo(newAppSummaryInfo);
                        } else {
                            updateSummaryInfo(packageName, appSummaryInfo, listBean);
                        }
                    }

                    localAppSummaryInfos.add(localAppSummaryInfoData);
                }
            }
        }
        // Stays empty if Gson throws, so the callback then receives an empty string.
        String localAppSummaryInfoListJsonStr = "";
        try {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            localAppSummaryInfoListJsonStr = gson.toJson(localAppSummaryInfos);
        } catch (Exception e) {
        }
        Logger.debug(TAG + "localAppSummaryInfoListLoadedCompleted resultJson: " + localAppSummaryInfoListJsonStr);
        // The callback is given the caller's funId so the response can be matched to its request.
        if (callback != null) {
            Logger.info("ContentGateway callback is not null, return");
            callback.localAppSummaryInfoListLoadedCompleted(funId, localAppSummaryInfoListJsonStr);
        }
    }

    /**
     * Only fills image URLs that are empty in the cache, leaving non-empty ones alone even if the
     * remote value differs. The name is replaced whenever the remote name is non-empty and
     * different; for example, cached icon "" with remote icon "x" is updated, while cached icon
     * "y" stays "y".
     */
    private static void updateSummaryInfo(String packageName, AppSummaryInfo appSummaryInfo,
                                          VRAppSummaryInfo.DataBean.ListBean listBean) {
        if (TextUtils.isEmpty(appSummaryInfo.getIconUrl()) && !TextUtils.isEmpty(listBean.icon)) {
            AppComponentHolder.getInstance().getAppSummaryInfoBiz().updateAppIconUrl(packageName, listBean.icon);
        }
        if (TextUtils.isEmpty(appSummaryInfo.getLogo()) && !TextUtils.isEmpty(listBean.logo)) {
            AppComponentHolder.getInstance().getAppSummaryInfoBiz().updateAppLogoUrl(packageName, listBean.logo);
        }
        if (TextUtils.isEmpty(appSummaryInfo.getBackground()) && !TextUtils.isEmpty(listBean.background)) {
            AppComponentHolder.getInstance().getAppSummaryInfoBiz().updateAppBackgroundUrl(packageName, listBean.background);
        }
        if (!TextUtils.isEmpty(listBean.name) && !listBean.name.equals(appSummaryInfo.getName())) {
            AppComponentHolder.getInstance().getAppSummaryInfoBiz().updateAppName(packageName, listBean.name);
        }
    }

    /**
     * Result callback for getLocalAppSummaryInfoData; the argument is null only when the method
     * was given a null installed-app info.
     */
    public interface GetLocalAppSummaryInfoCallback {
        void onGetLocalAppSummaryInfo(LocalAppSummaryInfoData localAppSummaryInfoData);
    }
}
