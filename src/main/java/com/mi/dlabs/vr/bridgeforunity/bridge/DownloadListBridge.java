/*
 * Bridges download requests from callers that identify each request by a callbackId: listing
 * stored downloads, pausing and resuming by id, and starting video and app downloads. Most work is
 * pushed onto ThreadPools IO or network workers, and results come back as events on the default
 * EventBus carrying the callbackId, so a subscriber can match each answer to its request. Stored
 * download records are read and deleted through DownloadRequestBiz, while VRDownloadManager
 * resumes, pauses, deletes and adds downloads. Starting a download runs in a fixed order: a
 * free-space check on the calling thread, then a lookup of any existing record, then a server
 * request for the URL, then building and adding a new DownloadRequest. downloadAppForThor chooses
 * between a fresh install, an upgrade and an already-current app before it hands off to
 * downloadApp.
 */
package com.mi.dlabs.vr.bridgeforunity.bridge;

import android.text.TextUtils;

import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.bridgeforunity.R;
import com.mi.dlabs.vr.bridgeforunity.event.AppDownloadListLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.AppUpgradeDownloadListLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.DownloadResultEvent;
import com.mi.dlabs.vr.bridgeforunity.event.QueryDownloadDetailInfoLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.VideoDownloadListLoadEvent;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDownloadUrl;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoDownloadUrl;
import com.mi.dlabs.vr.commonbiz.app.AppHttpManager;
import com.mi.dlabs.vr.commonbiz.app.biz.AppInstallationInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.biz.AppSummaryInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.biz.LocalInstalledAppCheckedInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.biz.UserRelatedAppInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.data.AppInstallationInfo;
import com.mi.dlabs.vr.commonbiz.app.data.AppSummaryInfo;
import com.mi.dlabs.vr.commonbiz.app.data.LocalInstalledAppCheckedInfo;
import com.mi.dlabs.vr.commonbiz.app.data.UserRelatedAppInfo;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;
import com.mi.dlabs.vr.commonbiz.download.VRDownloadManager;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequestExtraData;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;
import com.mi.dlabs.vr.commonbiz.video.VideoHttpManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no instance state; every public method returns at once. The list
 * queries and download starts answer later through events, while pause and resume post no event,
 * so their callers get no result.
 */
public class DownloadListBridge {

    private static final String TAG = "DownloadListBridge";

    /**
     * Loads every video request, then splits it: a finished entry whose local file no longer
     * exists is set aside for deletion, and everything else is reported. Example: three stored
     * videos, one finished with its file removed, gives an event with two requests and a delete of
     * one id.
     */
    public static void getVideoDownloadList(String callbackId) {
        ThreadPools.submitIo(() -> {
            DownloadRequestBiz downloadRequestBiz = AppComponentHolder.getInstance().getDownloadRequestBiz();
            List<DownloadRequest> videoDownloadRequestList = downloadRequestBiz.getAllVideoDownloadRequest();
            List<Long> needToDeleteIdList = new ArrayList<>();
            List<DownloadRequest> resultList = new ArrayList<>();
            for (DownloadRequest downloadRequest : videoDownloadRequestList) {
                // finished downloads whose file is gone are dropped from the list
                if (downloadRequest.getDownloadStatus() == 8 && !new File(downloadRequest.getLocalPath()).exists()) {
                    needToDeleteIdList.add(downloadRequest.getDownloadId());
                } else {
                    resultList.add(downloadRequest);
                }

            }

            // The event is posted before the stale rows are deleted, so the caller is not kept
            // waiting on the delete. The posted list already leaves those rows out.
            VideoDownloadListLoadEvent event = new VideoDownloadListLoadEvent(callbackId, resultList);
            EventBus.getDefault().post(event);

            if (!needToDeleteIdList.isEmpty()) {
                // The delete API takes a primitive long[], so the boxed ids are copied over one by
                // one.
                long[] needToDeleteIdArray = new long[needToDeleteIdList.size()];
                for (int i = 0; i < needToDeleteIdList.size(); i++) {
                    needToDeleteIdArray[i] = needToDeleteIdList.get(i);
                }
                downloadRequestBiz.deleteDownloadRequestByDownloadIds(needToDeleteIdArray, false);
            }
        });

    }

    /**
     * Unlike the video list, app requests are passed on without any file-existence check or
     * cleanup.
     */
    public static void getAppDownloadList(String callbackId) {
        ThreadPools.submitIo(() -> {
            DownloadRequestBiz downloadRequestBiz = AppComponentHolder.getInstance().getDownloadRequestBiz();
            List<DownloadRequest> downloadRequestList = downloadRequestBiz.getAllAppDownloadRequest();

            AppDownloadListLoadEvent event = new AppDownloadListLoadEvent(callbackId, downloadRequestList);
            EventBus.getDefault().post(event);

        });
    }

    /**
     * The same as the app list, but over the upgrade download records.
     */
    public static void getAppUpgradeDownloadList(String callbackId) {
        ThreadPools.submitIo(() -> {
            DownloadRequestBiz downloadRequestBiz = AppComponentHolder.getInstance().getDownloadRequestBiz();
            List<DownloadRequest> downloadRequestList = downloadRequestBiz.getAllAppUpgradeDownloadRequest();

            AppUpgradeDownloadListLoadEvent event = new AppUpgradeDownloadListLoadEvent(callbackId, downloadRequestList);
            EventBus.getDefault().post(event);

        });
    }

    public static void queryDownloadDetailInfo(String callbackId, String jsonString) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the element type ArrayList<DownloadRequest> at
        // runtime, which Gson needs to build DownloadRequest objects rather than generic maps.
        // Parsing happens on the calling thread, before the work is queued.
        List<DownloadRequest> list = gson.fromJson(jsonString, new TypeToken<ArrayList<DownloadRequest>>() {
        }.getType());
        ThreadPools.submitIo(() -> {
            AppComponentHolder.getInstance().getDownloadManager().queryDownloadDetailInfo(list);

            String msg = "queryDownloadDetailInfo jsonString: " + list;
            Logger.debug(msg);

            // The same list object handed to the download manager is posted, so any state the
            // manager set on those requests reaches the subscriber.
            QueryDownloadDetailInfoLoadEvent event = new QueryDownloadDetailInfoLoadEvent(callbackId, list);
            EventBus.getDefault().post(event);
        });
    }

    /**
     * Expects a JSON array of download ids. For example "[12,15]" becomes resumeIds {12,15}. A
     * null or empty string, or JSON that parses to null, returns without queuing anything.
     */
    public static void resume(String jsonString) {
        if (jsonString == null || jsonString.isEmpty())
            return;

        Gson gson = new Gson();
        Type idType = new TypeToken<ArrayList<Long>>() {
        }.getType();
        List<Long> idList = gson.fromJson(jsonString, idType);
        if (idList == null)
            return;

        // The ids are unboxed into a primitive array on the calling thread, so the queued lambda
        // captures a fixed, effectively final array.
        long[] resumeIds = new long[idList.size()];

        for (int i = 0; i < idList.size(); i++) {
            resumeIds[i] = idList.get(i);
        }

        // Runs on the IO pool, and no event reports whether the resume worked.
        ThreadPools.submitIo(() -> {
            AppComponentHolder.getInstance().getDownloadManager().resumeByDownloadId(resumeIds);
        });

    }

    /**
     * Mirrors resume: it takes the same JSON id array and has the same early returns on null,
     * empty or null-parsing input.
     */
    public static void pause(String jsonString) {
        if (jsonString == null || jsonString.isEmpty())
            return;
        Gson gson = new Gson();
        Type idType = new TypeToken<ArrayList<Long>>() {
        }.getType();
        List<Long> idList = gson.fromJson(jsonString, idType);
        if (idList == null)
            return;

        long[] pauseIds = new long[idList.size()];

        for (int i = 0; i < idList.size(); i++) {
            pauseIds[i] = idList.get(i);
        }

        ThreadPools.submitIo(() -> {
            AppComponentHolder.getInstance().getDownloadManager().pauseByDownloadId(pauseIds);
        });
    }

    /**
     * The space check runs at once on the caller's thread and answers through an event, not an
     * exception. The second DownloadResultEvent argument is 0 for every video result here, while
     * downloadApp passes 1.
     */
    public static void downloadVideo(final String callbackId, long remoteId, String title, long size, String fileExtension, String thumbnailUrlFor2d, int resolution, int videoFormat, int projectionFormat) {
        if (!AppHelper.hasEnoughSpace(size)) {
            DownloadResultEvent event = new DownloadResultEvent(callbackId, 0, null, AppContextHolder.getContext().getString(R.string.bridge_insufficient_space_tip));
            EventBus.getDefault().post(event);
            return;
        }

        // Queued on the network pool because the branch that follows does both database lookups
        // and an HTTP request.
        ThreadPools.submitNetwork(() -> {

            DownloadRequestBiz downloadRequestBiz = AppComponentHolder.getInstance().getDownloadRequestBiz();
            VRDownloadManager vrDownloadManager = AppComponentHolder.getInstance().getDownloadManager();
            VideoHttpManager videoHttpManager = AppComponentHolder.getInstance().getVideoHttpManager();

            // Type 1 is the type this method gives every video record. For a paused record, the
            // download is resumed and the stored record is reported. For a finished record whose
            // file is present, it is reported with no new download. For a finished record whose
            // file is gone, the record is deleted and the code falls through. Any other status
            // also falls through to build a new request.
            DownloadRequest requestInDb = downloadRequestBiz.getDownloadRequestByRemoteIdAndType(remoteId, 1);
            if (requestInDb != null) {
                // status 4: paused, status 8: finished
                if (requestInDb.getDownloadStatus() == 4) {
                    vrDownloadManager.resumeByDownloadId(new long[]{requestInDb.getDownloadId()});
                    DownloadResultEvent event = new DownloadResultEvent(callbackId, 0, requestInDb, null);
                    EventBus.getDefault().post(event);
                    return;
                } else if (requestInDb.getDownloadStatus() == 8) {
                    if (VideoBridge.checkVideoIsExisted(remoteId, fileExtension)) {
                        DownloadResultEvent event = new DownloadResultEvent(callbackId, 0, requestInDb, null);
                        EventBus.getDefault().post(event);
                        return;
                    } else {
                        downloadRequestBiz.deleteDownloadRequestByDownloadId(requestInDb.getDownloadId());
                    }
                }
            }
            // Reads the HD download preference, which defaults to true when it was never set.
            boolean isHighResolution = SettingsPreferences.getSetting(AppContextHolder.getContext(), "key_settings_download_hd_video_p", true);
            videoHttpManager.getVideoDownloadUrl(remoteId, isHighResolution, (result1, exception1) -> {
                VRVideoDownloadUrl videoDownloadUrl = result1;
                // A null response, an unsuccessful response or a response with no data all give
                // the same URL-error event, and no record is created.
                if (videoDownloadUrl == null || !videoDownloadUrl.isSuccess() || videoDownloadUrl.data == null) {
                    DownloadResultEvent event = new DownloadResultEvent(callbackId, 0, null, AppContextHolder.getContext().getString(R.string.bridge_get_download_url_error));
                    EventBus.getDefault().post(event);
                    return;
                }
                String downloadUrl = videoDownloadUrl.data.url;
                if (TextUtils.isEmpty(downloadUrl)) {
                    DownloadResultEvent event = new DownloadResultEvent(callbackId, 0, null, AppContextHolder.getContext().getString(R.string.bridge_get_download_url_error));
                    EventBus.getDefault().post(event);
                    return;
                }
                // Any file already at the downloading path is removed before the new request is
                // registered, so the new download does not start on top of an old file.
                String localPath = AppHelper.getDownloadingFilePath(remoteId, fileExtension);
                File download_file = new File(localPath);
                if (download_file.exists()) {
                    download_file.delete();
                }

                // The total size is the caller's size, while both thumbnail URLs come from the
                // server response.
                DownloadRequest downloadRequest = new DownloadRequest();
                downloadRequest.setDownloadType(1);
                downloadRequest.setRemoteId(remoteId);
                downloadRequest.setTitle(title);
                downloadRequest.setTotalSize(size);
                downloadRequest.setUrl(downloadUrl);
                downloadRequest.setThumbnailUrlFor2d(videoDownloadUrl.data.thumbnailUrlFor2d);
                downloadRequest.setThumbnailUrlFor3d(videoDownloadUrl.data.thumbnailUrlFor3d);
                downloadRequest.setLocalPath(localPath);
                downloadRequest.setFileExtension(fileExtension);

                DownloadRequestExtraData requestExtraData = new DownloadRequestExtraData();
                requestExtraData.setDuration(resolution);
                requestExtraData.setThreeDType(videoFormat);
                requestExtraData.setViewType(projectionFormat);
                downloadRequest.setExtraData(requestExtraData);
                // addDownloadRequest reports success as a boolean. True posts the new request, and
                // false posts the database-insert error text with no request.
                if (vrDownloadManager.addDownloadRequest(downloadRequest)) {
                    DownloadResultEvent event = new DownloadResultEvent(callbackId, 0, downloadRequest, null);
                    EventBus.getDefault().post(event);
                } else {
                    String errorMsg = AppContextHolder.getContext().getString(R.string.bridge_insert_db_error);
                    DownloadResultEvent event = new DownloadResultEvent(callbackId, 0, null, errorMsg);
                    EventBus.getDefault().post(event);
                }
            });

        });

    }

    /**
     * Reached from downloadAppForThor. isUpdate picks record type 3 over 2, both for the lookup
     * and for the new record, so upgrade and fresh-install downloads of the same remoteId are
     * tracked as separate records.
     */
    private static void downloadApp(long remoteId, long size, String appName, String packageName, String thumbnailUrl, String iconUrl, final String callbackId, boolean isUpdate) {
        if (!AppHelper.hasEnoughSpace(size)) {
            DownloadResultEvent event = new DownloadResultEvent(callbackId, 1, null, AppContextHolder.getContext().getString(R.string.bridge_insufficient_space_tip));
            EventBus.getDefault().post(event);
            return;
        }

        ThreadPools.submitNetwork(() -> {
            DownloadRequestBiz downloadRequestBiz = AppComponentHolder.getInstance().getDownloadRequestBiz();
            VRDownloadManager vrDownloadManager = AppComponentHolder.getInstance().getDownloadManager();
            AppHttpManager appHttpManager = AppComponentHolder.getInstance().getAppHttpManager();
            DownloadRequest requestInDb = downloadRequestBiz.getDownloadRequestByRemoteIdAndType(remoteId, isUpdate ? 3 : 2);
            if (requestInDb != null) {
                // status 4: paused, status 8: finished
                if (requestInDb.getDownloadStatus() == 4) {
                    vrDownloadManager.resumeByDownloadId(new long[]{requestInDb.getDownloadId()});
                    DownloadResultEvent event = new DownloadResultEvent(callbackId, 1, requestInDb, null);
                    EventBus.getDefault().post(event);
                    return;
                } else if (requestInDb.getDownloadStatus() == 8) {
                    // Unlike the video path, a finished app record is always deleted through the
                    // download manager and downloaded again, with no check that the file is still
                    // there.
                    vrDownloadManager.deleteByDownloadId(requestInDb.getDownloadId(), true);
                }
            }
            appHttpManager.getAppDownloadUrl(remoteId, (result1, exception1) -> {
                VRAppDownloadUrl downloadUrl = result1;
                if (downloadUrl == null || !downloadUrl.isSuccess() || downloadUrl.data == null) {
                    DownloadResultEvent event = new DownloadResultEvent(callbackId, 1, null, AppContextHolder.getContext().getString(R.string.bridge_get_download_url_error));
                    EventBus.getDefault().post(event);
                    return;
                }
                String apkDownloadUrl = downloadUrl.data.url;
                // The stored total size is the server's fileSize. The size argument is used only
                // for the free-space check above.
                long fileSize = downloadUrl.data.fileSize;
                AppSummaryInfoBiz appSummaryInfoBiz = AppComponentHolder.getInstance().getAppSummaryInfoBiz();
                if (TextUtils.isEmpty(apkDownloadUrl)) {
                    DownloadResultEvent event = new DownloadResultEvent(callbackId, 1, null, AppContextHolder.getContext().getString(R.string.bridge_get_download_url_error));
                    EventBus.getDefault().post(event);
                    return;
                }
                String localPath = AppHelper.getApkDownloadingPath(remoteId);
                File download_file = new File(localPath);
                if (download_file.exists()) {
                    download_file.delete();
                }

                DownloadRequest downloadRequest = new DownloadRequest();
                downloadRequest.setDownloadType(isUpdate ? 3 : 2);
                downloadRequest.setDownloadDeviceType(AppComponentHolder.getInstance().getVersionCode());
                downloadRequest.setRemoteId(remoteId);
                downloadRequest.setTitle(appName);
                downloadRequest.setTotalSize(fileSize);
                downloadRequest.setUrl(apkDownloadUrl);
                downloadRequest.setThumbnailUrlFor2d(downloadUrl.data.thumbnailUrlFor2d);
                downloadRequest.setThumbnailUrlFor3d(downloadUrl.data.thumbnailUrlFor3d);
                downloadRequest.setLocalPath(localPath);

                DownloadRequestExtraData requestExtraData = new DownloadRequestExtraData();
                requestExtraData.setPackageName(packageName);
                // The package name is stored both on the request and on its extra data.
                downloadRequest.setPackageName(packageName);
                downloadRequest.setExtraData(requestExtraData);

                // The summary row is inserted before the download request is added, so it is kept
                // even when addDownloadRequest fails.
                AppSummaryInfo appSummaryInfo = new AppSummaryInfo();
                appSummaryInfo.setPackageName(packageName);
                appSummaryInfo.setRemoteId(remoteId);
                appSummaryInfo.setIconUrl(iconUrl);
                appSummaryInfo.setThumbnailUrl(thumbnailUrl);
                appSummaryInfo.setName(appName);
                appSummaryInfo.setUpdateTime(System.currentTimeMillis());
                appSummaryInfoBiz.insertAppSummaryInfo(appSummaryInfo);

                boolean insertSuccess = vrDownloadManager.addDownloadRequest(downloadRequest);
                if (insertSuccess) {
                    DownloadResultEvent event = new DownloadResultEvent(callbackId, 1, downloadRequest, null);
                    EventBus.getDefault().post(event);
                } else {
                    String errorMsg = AppContextHolder.getContext().getString(R.string.bridge_insert_db_error);
                    DownloadResultEvent event = new DownloadResultEvent(callbackId, 1, null, errorMsg);
                    EventBus.getDefault().post(event);
                }

            });

        });
    }

    /**
     * Reads the account token as the uuid for the user records. Three cases follow. If the app is
     * not installed, or getVrAppInfo returns null, a fresh install download runs (type 2). If the
     * installed version is lower, an upgrade download runs (type 3). For example, installed 5 and
     * requested 7 upgrades. If the installed version is the same or higher, for example 7 and 7,
     * only local records are written.
     */
    public static void downloadAppForThor(final String callbackId, final long remoteId, final String packageName, String appName, int versionCode, String iconUrl, String thumbnailUrl, long size, boolean isCommented, long lastUpdateTime) {
        final String uuid = AppComponentHolder.getInstance().getAccountManager().getToken();
        boolean isUpgrade = false;
        if (UtilsBridge.isAppInstalled(packageName)) {
            LocalInstalledAppInfo localInstalledAppInfo = AppHelper.getVrAppInfo(packageName);
            if (localInstalledAppInfo != null) {
                if (localInstalledAppInfo.appVersionCode < versionCode)
                    isUpgrade = true;
                else {
                    Logger.info("app has been installed and appVersionCode >= detailInfo.getVersionCode()");
                    // already installed: only record the app info locally, nothing is downloaded
                    AppContextHolder.getTaskRunner().execute(new TaskRunner.Task() {
                        @Override
                        public void run() {
                            AppComponentHolder.getInstance().getAppHttpManager().getAppDownloadUrl(remoteId, (result1, exception1) -> {
                                VRAppDownloadUrl downloadUrl = result1;
                                if (downloadUrl == null || !downloadUrl.isSuccess() || downloadUrl.data == null) {
                                    DownloadResultEvent event = new DownloadResultEvent(callbackId, 1, null, AppContextHolder.getContext().getString(R.string.bridge_get_download_url_error));
                                    EventBus.getDefault().post(event);
                                    return;
                                }
                                String apkDownloadUrl = downloadUrl.data.url;
                                AppSummaryInfoBiz appSummaryInfoBiz = AppComponentHolder.getInstance().getAppSummaryInfoBiz();
                                LocalInstalledAppCheckedInfoBiz localInstalledAppCheckedInfoBiz = AppComponentHolder.getInstance().getLocalInstalledAppCheckedInfoBiz();
                                UserRelatedAppInfoBiz userRelatedAppInfoBiz = AppComponentHolder.getInstance().getUserRelatedAppInfoBiz();

                                // The four local records below are written only when the server
                                // returns a non-empty download URL.
                                if (TextUtils.isEmpty(apkDownloadUrl)) {
                                    DownloadResultEvent event = new DownloadResultEvent(callbackId, 1, null, AppContextHolder.getContext().getString(R.string.bridge_get_download_url_error));
                                    EventBus.getDefault().post(event);
                                    return;
                                }
                                // Writes the checked-install, user-related, installation and
                                // summary records. The summary takes the caller's lastUpdateTime,
                                // where downloadApp stamps the current time.
                                LocalInstalledAppCheckedInfo                                localInstalledAppCheckedInfo = new LocalInstalledAppCheckedInfo();
                                localInstalledAppCheckedInfo.setPackageName(packageName);
                                localInstalledAppCheckedInfo.setRemoteId(remoteId);
                                localInstalledAppCheckedInfo.setUuid(uuid);
                                localInstalledAppCheckedInfoBiz.insertLocalInstalledAppCheckedInfo(localInstalledAppCheckedInfo);

                                UserRelatedAppInfo userRelatedAppInfo1 = new UserRelatedAppInfo();
                                userRelatedAppInfo1.setPackageName(packageName);
                                userRelatedAppInfo1.setRemoteId(remoteId);
                                userRelatedAppInfo1.setUuid(uuid);
                                userRelatedAppInfo1.setCommented(isCommented);
                                userRelatedAppInfoBiz.insertUserRelatedAppInfo(userRelatedAppInfo1);

                                AppInstallationInfo appInstallationInfo = new AppInstallationInfo();
                                appInstallationInfo.setPackageName(packageName);
                                appInstallationInfo.setSignature(packageName);
                                AppInstallationInfoBiz.insertAppInstallationInfo(appInstallationInfo);

                                AppSummaryInfo info = new AppSummaryInfo();
                                info.setPackageName(packageName);
                                info.setRemoteId(remoteId);
                                info.setIconUrl(iconUrl);
                                info.setThumbnailUrl(thumbnailUrl);
                                info.setUpdateTime(lastUpdateTime);
                                info.setName(appName);
                                appSummaryInfoBiz.insertAppSummaryInfo(info);
                            });


                        }
                    });

                    // The early return skips the user-related insert and the download below,
                    // because the background task writes its own user-related record.
                    return;
                }
            }
        }
        // Inserted on the calling thread before downloadApp runs, so the record is stored even if
        // the space check then fails.
        UserRelatedAppInfoBiz userRelatedAppInfoBiz = AppComponentHolder.getInstance().getUserRelatedAppInfoBiz();
        UserRelatedAppInfo userRelatedAppInfo = new UserRelatedAppInfo();
        userRelatedAppInfo.setPackageName(packageName);
        userRelatedAppInfo.setRemoteId(remoteId);
        userRelatedAppInfo.setUuid(uuid);
        userRelatedAppInfo.setCommented(isCommented);
        userRelatedAppInfoBiz.insertUserRelatedAppInfo(userRelatedAppInfo);

        // isUpgrade stays false unless an older installed version was found, which selects record
        // type 2 in downloadApp.
        downloadApp(remoteId, size, appName, packageName, thumbnailUrl, iconUrl, callbackId, isUpgrade);
    }


}
