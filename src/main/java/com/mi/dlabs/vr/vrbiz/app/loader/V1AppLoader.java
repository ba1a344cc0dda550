/*
 * Builds MyAppItem data from local sources for the LocalAppLoader contract and reports it to the
 * LocalMyAppManager. The sources are installed VR apps matched against checked info, stored
 * download requests, app summaries and user-related info. loadLocalApp reports installed apps
 * keyed by package name, and loadDownloadingApp reports type 2 and type 3 downloads keyed by
 * download id. The two static helpers copy summary and download-request fields onto an item and
 * are shared by the instance methods. Each event handler reloads both maps, local apps first.
 */
package com.mi.dlabs.vr.vrbiz.app.loader;

import android.text.TextUtils;

import com.mi.dlabs.vr.commonbiz.app.LocalInstalledAppCheckedInfoManager;
import com.mi.dlabs.vr.commonbiz.app.biz.UserRelatedAppInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.data.AppSummaryInfo;
import com.mi.dlabs.vr.commonbiz.app.data.LocalInstalledAppCheckedInfo;
import com.mi.dlabs.vr.commonbiz.app.data.UserRelatedAppInfo;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.event.LocalInstalledAppCheckedInfoChangeEvent;
import com.mi.dlabs.vr.commonbiz.event.LocalInstalledAppCheckedResultEvent;
import com.mi.dlabs.vr.vrbiz.app.LocalMyAppManager;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.uri.CommonUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V1AppLoader extends LocalAppLoader {


    public V1AppLoader(LocalMyAppManager appManager, String deviceId) {
        super(appManager, deviceId);
    }

    @Override
    public void loadDownloadingApp() {
        Map<Long, MyAppItem> downloadingList = new HashMap<>();
        Map<String, DownloadRequest> localCache = new HashMap<>();
        List<DownloadRequest> downloadingRequest = DownloadRequestBiz.getAllDownloadingRequests();
        downloadingRequest.addAll(DownloadRequestBiz.getAllInstalledFailedDownload());

        List<DownloadRequest> downloadPendingStatusList = DownloadRequestBiz.getAllPausedRequests();
        downloadingRequest.addAll(downloadPendingStatusList);

        for (DownloadRequest request : downloadingRequest) {
            if (request.getDownloadType() == 2
                    || request.getDownloadType() == 3) {
                String packageName = request.getExtraData().getPackageName();
                DownloadRequest localRequest = localCache.get(packageName);
                // keep only the newest request per package
                if (localRequest == null || localRequest.getCreateTime() < request.getCreateTime()) {
                    if (localRequest != null) {
                        downloadingList.remove(localRequest.getDownloadId());
                    }

                    // An item the manager already holds is reused as it is. Only packages it does
                    // not know are built from the request through loadLocalApp(packageName,
                    // request).
                    MyAppItem localAppItem = mAppManager != null ? mAppManager.getOriginData().get(packageName) : null;
                    if (localAppItem == null) {
                        localAppItem = loadLocalApp(packageName, request);
                    }
                    MyAppItem item = fixDataError(localAppItem);
                    if (item != null) {
                        downloadingList.put(request.getDownloadId(), item);
                        localCache.put(packageName, request);
                    }
                }
            }
        }
        if (mAppManager != null) {
            mAppManager.onLoadDownloadingApp(0, downloadingList);
        }
    }

    @Override
    public void loadLocalApp() {
        Map<String, MyAppItem> tempLocalAppMap = new HashMap<>();
        VRBizManager vrBizManager = VRBizManager.getInstance2();
        LocalInstalledAppCheckedInfoManager localInstalledAppCheckedInfoManager = vrBizManager.getLocalInstalledAppCheckedInfoManager();
        UserRelatedAppInfoBiz userRelatedAppInfoBiz = vrBizManager.getUserRelatedAppInfoBiz();
        String uuid = VRBizManager.getInstance2().getAccountManager().getToken();
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        // Blocks the calling thread until the checked-info map is emitted on the io scheduler,
        // then copies it into a local HashMap.
        Map<String, LocalInstalledAppCheckedInfo> checkedAppMap = new HashMap<>(localInstalledAppCheckedInfoManager.getCheckedInstalledAppInfoMap().subscribeOn(Schedulers.io()).blockingFirst());
        List<LocalInstalledAppInfo> currentInstalledApps = AppHelper.filterApps(AppHelper.getInstalledVrApps(), checkedAppMap.keySet());
        if (currentInstalledApps.isEmpty()) {
            return;
        }

        List<String> packageNames = new ArrayList<>();
        for (LocalInstalledAppInfo info : currentInstalledApps) {
            String packageName = info.appPackageName;
            if (!TextUtils.isEmpty(packageName)) {
                packageNames.add(packageName);
            }
        }

        // Indexes the user's related app info by package name, skipping entries without one, so
        // the commented flag can be looked up per item below.
        Map<String, UserRelatedAppInfo> userRelatedAppInfoMap = new HashMap<>();
        List<UserRelatedAppInfo> userRelatedAppInfos = userRelatedAppInfoBiz.getUserRelatedAppInfoByUUID(uuid);
        if (userRelatedAppInfos != null && !userRelatedAppInfos.isEmpty()) {
            for (UserRelatedAppInfo userRelatedAppInfo : userRelatedAppInfos) {
                String packageName = userRelatedAppInfo.getPackageName();
                if (TextUtils.isEmpty(packageName)) {
                    continue;
                }
                userRelatedAppInfoMap.put(packageName, userRelatedAppInfo);
            }
        }

        for (LocalInstalledAppInfo info : currentInstalledApps) {
            String packageName = info.appPackageName;
            if (!TextUtils.isEmpty(packageName)) {
                MyAppItem item = new MyAppItem();
                item.mPackageName = packageName;
                item.mAppName = info.appName;
                item.mFileSize = info.apkFileSize;
                item.mInstalledTime = info.lastUpdateTime;
                item.mVersion = info.appVersionName;
                item.mVersionCode = info.appVersionCode;
                LocalInstalledAppCheckedInfo localInstalledAppCheckedInfo = checkedAppMap.get(packageName);
                item.mAppId = localInstalledAppCheckedInfo.getRemoteId();
                item.mAppStatus = 3;

                UserRelatedAppInfo userRelatedAppInfo = userRelatedAppInfoMap.get(packageName);
                if (userRelatedAppInfo != null) {
                    item.mHasCommented = userRelatedAppInfo.getCommented();
                }
                tempLocalAppMap.put(packageName, item);
            }
        }

        // Results reach the manager only through this call.
        updateFromAppSummaryInfo(tempLocalAppMap);
    }

    @Override
    public boolean isValidApp(String packageName) {
        return AppHelper.isVrOnlyApp(packageName);
    }

    @Override
    public MyAppItem loadLocalApp(String packageName, DownloadRequest request) {
        MyAppItem item = new MyAppItem();
        if (request != null) {
            buildAppItemFromDownloadRequest(request, item);
        }
        AppSummaryInfo appSummaryInfo = VRBizManager.getInstance2().getAppSummaryInfoBiz().getAppSummaryInfoByPackageName(packageName);
        if (appSummaryInfo != null) {
            updateFromAppSummaryInfo(item, appSummaryInfo);
        }
        LocalInstalledAppInfo info = CommonUtils.getInstalledAppInfo(packageName);
        if (info != null) {
            item.mAppName = info.appName;
            item.mPackageName = packageName;
            item.mVersion = info.appVersionName;
            item.mVersionCode = info.appVersionCode;
            item.mFileSize = info.apkFileSize;
        }
        return item;
    }

    @Override
    public void updateItemFromDownloadManager(MyAppItem item, int downloadType) {
        DownloadRequest request = VRBizManager.getInstance2().getDownloadRequestBiz()
                .getDownloadRequestByRemoteIdAndType(item.mAppId, downloadType);
        if (request != null) {
            buildAppItemFromDownloadRequest(request, item);
        }
    }

    // drops install-failed items whose downloaded file no longer exists
    private MyAppItem fixDataError(MyAppItem item) {
        // Resets the request's extra status to 0 when the file is missing. Any exception, such as
        // a null item or a null path, also yields null, so the caller skips that entry.
        try {
            if (item.mAppStatus == 11) {
                File file = new File(item.mLocalDownloadPath);
                if (!file.exists()) {
                    VRBizManager.getInstance2().getDownloadRequestBiz().updateExtraStatusByDownloadId(item.mDownloadId, 0);
                    item = null;
                }
            }
        } catch (Exception e) {
            item = null;
        }
        return item;
    }

    /**
     * Enriches each item that has a summary, including its type 3 download state, and reports the
     * whole map. Items without a summary are reported unchanged.
     */
    protected void updateFromAppSummaryInfo(Map<String, MyAppItem> tempLocalAppMap) {
        List<String> packageNames = new ArrayList<>(tempLocalAppMap.keySet());
        List<AppSummaryInfo> appSummaryInfos = VRBizManager.getInstance2().getAppSummaryInfoBiz().getAppSummaryInfoByPackageNames(packageNames);
        // Summaries are matched back to items by package name. Each matched item also takes its
        // type 3 download state, which overwrites mAppId and mFileSize with the request's values.
        if (appSummaryInfos != null && !appSummaryInfos.isEmpty()) {
            for (AppSummaryInfo appSummaryInfo : appSummaryInfos) {
                String packageName = appSummaryInfo.getPackageName();
                MyAppItem item = tempLocalAppMap.get(packageName);
                updateFromAppSummaryInfo(item, appSummaryInfo);
                updateItemFromDownloadManager(item, 3);
                tempLocalAppMap.put(packageName, item);
            }
        }
        if (mAppManager != null) {
            mAppManager.onLoadLocalApp(0, tempLocalAppMap);
        }
    }

    /**
     * Overwrites the app id only when the summary's id is non-zero, the thumbnail only when the
     * item has none, and the name only when the summary has one. Latest-used and price are always
     * copied.
     */
    public static void updateFromAppSummaryInfo(MyAppItem item, AppSummaryInfo appSummaryInfo) {
        if (CommonUtils.isNonZero(appSummaryInfo.getRemoteId())) {
            item.mAppId = appSummaryInfo.getRemoteId();
        }

        if (TextUtils.isEmpty(item.mThumbnailUrl)) {
            item.mThumbnailUrl = appSummaryInfo.getThumbnailUrl();
        }
        item.mLatestUsed = appSummaryInfo.getLatestUsed();
        item.mPrice = appSummaryInfo.getPrice();
        String name = appSummaryInfo.getName();
        if (!TextUtils.isEmpty(name)) {
            item.mAppName = name;
        }
    }

    /**
     * Creates the item when it is null. Package name, app name and thumbnail are filled only when
     * empty, while size, progress, ids and local path always come from the request.
     */
    public static MyAppItem buildAppItemFromDownloadRequest(DownloadRequest request, MyAppItem item) {
        if (item == null) {
            item = new MyAppItem();
        }
        if (TextUtils.isEmpty(item.mPackageName)) {
            item.mPackageName = request.getExtraData().getPackageName();
        }
        if (TextUtils.isEmpty(item.mAppName)) {
            item.mAppName = request.getTitle();
        }
        if (TextUtils.isEmpty(item.mThumbnailUrl)) {
            item.mThumbnailUrl = request.getThumbnailUrlFor2d();
        }
        item.mFileSize = request.getTotalSize();
        // Example: 30 of 120 bytes downloaded gives 3000 / 120 = 25.
        item.mLoadedPercent = 100L * request.getDownloadedSize() / request.getTotalSize();
        item.mDownloadId = request.getDownloadId();
        item.mAppId = request.getRemoteId();
        item.mLocalDownloadPath = request.getLocalPath();

        // Status 4 becomes LOAD_PENDING and any status other than 4 or 8 becomes LOADING. Status 8
        // sets mAppStatus 11 on install failure; otherwise it sets LOADED or NORMAL depending on
        // whether the local file still exists.
        int requestDownloadStatus = request.getDownloadStatus();
        if (requestDownloadStatus == 4) {
            item.mStatus = MyAppItem.STATUS.LOAD_PENDING;
        } else if (requestDownloadStatus == 8) {
            if (request.isPackageInstallFailed()) {
                item.mAppStatus = 11;
            } else {
                File file = new File(request.getLocalPath());
                if (file.exists()) {
                    item.mStatus = MyAppItem.STATUS.LOADED;
                } else {
                    item.mStatus = MyAppItem.STATUS.NORMAL;
                }
            }
        } else {
            item.mStatus = MyAppItem.STATUS.LOADING;
        }
        return item;
    }

    /**
     * Reloads installed apps and then downloads on the calling thread, so loadDownloadingApp can
     * reuse items the manager already holds.
     */
    public void onEventBackgroundThread(LocalInstalledAppCheckedResultEvent event) {
        loadLocalApp();
        loadDownloadingApp();
    }

    /**
     * Does the same double reload as the checked-result handler.
     */
    public void onEventBackgroundThread(LocalInstalledAppCheckedInfoChangeEvent event) {
        loadLocalApp();
        loadDownloadingApp();
    }
}
