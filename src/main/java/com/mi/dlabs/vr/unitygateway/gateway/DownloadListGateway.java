/*
 * Bridges download operations for a caller that passes plain IDs and JSON strings: listing pending
 * video, app and upgrade downloads, refreshing their detail or status, pausing, resuming and
 * deleting them, and starting new video or app downloads. Every method reaches shared state only
 * through the AppComponentHolder singleton: its DownloadRequestBiz holds the stored request rows,
 * and its VRDownloadManager acts on the downloads themselves. The start paths share a pattern.
 * They look up an existing request by remote ID and download type, and reuse or resume it when its
 * status allows. Otherwise they fetch a download URL, check free space, clear any leftover partial
 * file and register a fresh request. downloadAppForThor first decides between a plain download and
 * an upgrade from the installed version, records user data, and then hands off to the private
 * downloadApp.
 */
package com.mi.dlabs.vr.unitygateway.gateway;

import android.text.TextUtils;

import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.component.log.Logger;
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
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;
import com.mi.dlabs.vr.commonbiz.download.VRDownloadManager;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequestExtraData;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadStatus;
import com.mi.dlabs.vr.unitygateway.callback.GatewayCallback;
import com.mi.dlabs.vr.unitygateway.callback.IAppDownloadListLoadCallback;
import com.mi.dlabs.vr.unitygateway.callback.IAppUpgradeDownloadListLoadCallback;
import com.mi.dlabs.vr.unitygateway.callback.IDeleteDownloadRequestCallback;
import com.mi.dlabs.vr.unitygateway.callback.IDownloadAppResultCallback;
import com.mi.dlabs.vr.unitygateway.callback.IDownloadVideoResultCallback;
import com.mi.dlabs.vr.unitygateway.callback.IQueryDownloadDetailInfoCallback;
import com.mi.dlabs.vr.unitygateway.callback.IQueryDownloadStatusCallback;
import com.mi.dlabs.vr.unitygateway.callback.IVideoDownloadListLoadCallback;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Static entry points that do their work inside Schedulers.io().scheduleDirect and answer through the given callback.
 * Each objectWrapId is passed back unchanged so the caller can match a reply to its request. A
 * null callback means the result is dropped. Lists and requests go back as JSON from
 * GatewayCallback.transferObjectToJsonString, and "nothing found" is sent as an empty string, not
 * as an empty JSON array.
 */
public class DownloadListGateway {

    /**
     * Log prefix used in the error log of deleteDownloadRequestByDownloadIds; the trailing space
     * separates it from the message appended after it.
     */
    private static final String TAG = "DownloadListGateway ";

    /**
     * Sends the unfinished video requests, minus any status-8 request whose local file no longer
     * exists, and then removes those stale rows. The callback fires before the deletion, so the
     * reply does not wait on the database write. Example: three stored requests, one at status 8
     * whose file is gone, gives a two-element JSON list, and that one download ID is then deleted.
     */
    public static void getVideoDownloadList(final String objectWrapId, final IVideoDownloadListLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            DownloadRequestBiz downloadRequestBiz =  AppComponentHolder.getInstance().getDownloadRequestBiz();
            List<DownloadRequest> list = downloadRequestBiz.getAllUncompleteVideoDownloadRequest();
            List<DownloadRequest> newList = new ArrayList<>();
            List<Long> longs = new ArrayList<>();
            // Each request goes either into the reply list or into the delete list, never both,
            // because of the continue below.
            for (DownloadRequest downloadRequest : list) {
                //文件被删除但是没有及时更新数据库，去DB中删除
                if (downloadRequest.getDownloadStatus() == 8 && !new File(downloadRequest.getLocalPath()).exists()) {
                    longs.add(downloadRequest.getDownloadId());
                    continue;
                }
                newList.add(downloadRequest);
            }
            if (callback != null) {
                callback.videoDownloadListLoadedCompleted(objectWrapId, GatewayCallback.transferObjectToJsonString(newList));
            }
            // Skipped when nothing is stale, so no delete call is made in the common case.
            if (!longs.isEmpty()) {
                // The biz delete method takes a primitive long[], so the boxed ID list is copied
                // over element by element.
                long[] deleteDownloadIds = new long[longs.size()];
                for (int i = 0; i < longs.size(); i++) {
                    deleteDownloadIds[i] = longs.get(i);
                }
                downloadRequestBiz.deleteDownloadRequestByDownloadIds(deleteDownloadIds, false);
            }
        });
    }

    /**
     * Unlike the video list, this list is sent unfiltered, with no file-existence check and no
     * cleanup. An empty list is serialized as it is rather than turned into an empty string.
     */
    public static void getAppDownloadList(final String objectWrapId, final IAppDownloadListLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            DownloadRequestBiz downloadRequestBiz =  AppComponentHolder.getInstance().getDownloadRequestBiz();
            List<DownloadRequest> list = downloadRequestBiz.getAllUncompleteAppDownloadRequest();
            if (callback != null) {
                callback.appDownloadListLoadedCompleted(objectWrapId, GatewayCallback.transferObjectToJsonString(list));
            }
        });
    }

    /**
     * Plain pass-through of every stored upgrade request, sent without filtering, just like
     * getAppDownloadList.
     */
    public static void getAppUpgradeDownloadList(final String objectWrapId, final IAppUpgradeDownloadListLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            DownloadRequestBiz downloadRequestBiz =  AppComponentHolder.getInstance().getDownloadRequestBiz();
            List<DownloadRequest> list = downloadRequestBiz.getAllAppUpgradeDownloadRequest();
            if (callback != null) {
                callback.appUpgradeDownloadListLoadedCompleted(objectWrapId, GatewayCallback.transferObjectToJsonString(list));
            }
        });
    }

    /**
     * Takes requests from the caller as a JSON array, asks the download manager to fill in their
     * detail, and returns the same objects serialized again. Only the JSON input is used; the
     * stored rows are not read here.
     */
    public static void queryDownloadDetailInfo(final String objectWrapId, final String downloadRequestListJson, final IQueryDownloadDetailInfoCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // DownloadRequest objects instead of untyped maps.
            TypeToken<ArrayList<DownloadRequest>> typeToken = new TypeToken<ArrayList<DownloadRequest>>() {
            };
            Gson gson = new Gson();
            // Gson yields null for null or empty input, which the check below turns into the
            // empty-string reply.
            List<DownloadRequest> list = gson.fromJson(downloadRequestListJson, typeToken.getType());
            if (list == null || list.isEmpty()) {
                if (callback != null) {
                    callback.queryDownloadDetailInfoCompleted(objectWrapId, "");
                }
            } else {
                // Any return value is ignored. The list passed in is the one serialized
                // afterwards, so the reply shows whatever state these same objects hold after the
                // call.
                AppComponentHolder.getInstance().getDownloadManager().queryDownloadDetailInfo(list);
                Logger.debug("queryDownloadDetailInfoList: " + GatewayCallback.transferObjectToJsonString(list));
                if (callback != null) {
                    callback.queryDownloadDetailInfoCompleted(objectWrapId, GatewayCallback.transferObjectToJsonString(list));
                }
            }

        });
    }

    /**
     * Same reply as queryDownloadDetailInfo, but the requests are loaded from the store by
     * download ID instead of being parsed from JSON. IDs with no stored row simply do not appear
     * in the list.
     */
    public static void queryDownloadDetailInfoByDownloadIds(final String objectWrapId, final long[] downloadIds, final IQueryDownloadDetailInfoCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            List<DownloadRequest> list = AppComponentHolder.getInstance().getDownloadRequestBiz().getDownloadRequestByDownloadIds(downloadIds);
            if (list == null || list.isEmpty()) {
                if (callback != null) {
                    callback.queryDownloadDetailInfoCompleted(objectWrapId, "");
                }
                // Early return keeps the download manager from being called with an empty list.
                return;
            }

            AppComponentHolder.getInstance().getDownloadManager().queryDownloadDetailInfo(list);
            Logger.debug("queryDownloadDetailInfoList " + GatewayCallback.transferObjectToJsonString(list));
            if (callback != null) {
                callback.queryDownloadDetailInfoCompleted(objectWrapId, GatewayCallback.transferObjectToJsonString(list));
            }
        });
    }

    /**
     * Loads the requests by ID, refreshes them through the download manager, and replies with one
     * DownloadStatus per request instead of the full request objects.
     */
    public static void queryDownloadStatusListByDownloadIds(final String objectWrapId, final long[] downloadIds, final IQueryDownloadStatusCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            List<DownloadRequest> list = AppComponentHolder.getInstance().getDownloadRequestBiz().getDownloadRequestByDownloadIds(downloadIds);
            if (list == null || list.isEmpty()) {
                if (callback != null) {
                    callback.queryDownloadStatusCompleted(objectWrapId, "");
                }
                return;
            }

            // The refresh must come before the wrapping loop, so each DownloadStatus is built from
            // the updated request.
            AppComponentHolder.getInstance().getDownloadManager().queryDownloadDetailInfo(list);
            List<DownloadStatus> downloadStatusList = new ArrayList<>();
            // The output keeps the order and count of the loaded list, not of the ID array passed
            // in.
            for (DownloadRequest downloadRequest : list) {
                downloadStatusList.add(new DownloadStatus(downloadRequest));
            }
            Logger.debug("queryDownloadDetailInfoList " + GatewayCallback.transferObjectToJsonString(downloadStatusList));
            if (callback != null) {
                callback.queryDownloadStatusCompleted(objectWrapId, GatewayCallback.transferObjectToJsonString(downloadStatusList));
            }
        });
    }

    /**
     * Removes downloads and their files. The local paths are gathered first, while the requests
     * are still loaded, then the manager deletes by ID, then each gathered file is removed. The
     * callback echoes the ID array it was given, whether or not each ID matched a stored request.
     */
    public static void deleteDownloadRequestByDownloadIds(final String objectWrapId, final long[] downloadIds, final
    IDeleteDownloadRequestCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            AppComponentHolder componentHolder = AppComponentHolder.getInstance();
            // This lookup only supplies file paths. The manager delete below still receives the
            // full ID array even when the lookup returns null or nothing.
            List<DownloadRequest> list = componentHolder.getDownloadRequestBiz().getDownloadRequestByDownloadIds
                    (downloadIds);

            List<String> localPathList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (DownloadRequest downloadRequest : list) {
                    // AppHelper.getLocalPath chooses the path per request; empty results are
                    // skipped so that no File is made from an empty string.
                    String localPath = AppHelper.getLocalPath(downloadRequest);
                    if (!TextUtils.isEmpty(localPath)) {
                        localPathList.add(localPath);
                    }
                }
            }

            // Runs whether or not any paths were found.
            componentHolder.getDownloadManager().deleteByDownloadId(downloadIds, true);

            // Each file is handled in its own try block, so one failing path is logged and the
            // rest are still attempted.
            for (String p : localPathList) {
                try {
                    File file = new File(p);
                    if (file.exists()) {
                        // The boolean result of delete is not checked; a file that cannot be
                        // removed is passed over silently.
                        file.delete();
                    }
                } catch (Exception e) {
                    Logger.error(TAG + "delete exception, path=" + p, e);
                }
            }

            if (callback != null) {
                // Sent after all file deletions have been tried, so the caller hears back only
                // once the loop has finished.
                callback.deleteDownloadRequestResult(objectWrapId, downloadIds);
            }
        });
    }

    /**
     * Resumes downloads listed as a JSON array of IDs and reports nothing back. Example: "[5,9]"
     * parses to a list of two longs, is copied to long[]{5, 9} and is passed to
     * resumeByDownloadId. An empty or null string returns at once without scheduling any work.
     */
    public static void resume(String downloadIdsJson) {
        if (!TextUtils.isEmpty(downloadIdsJson)) {
            Schedulers.io().scheduleDirect(() -> {
                Type idsType = new TypeToken<ArrayList<Long>>() {
                }.getType();
                Gson successIdsGson = new Gson();
                // A JSON literal null parses to null, and the guard below then skips the call.
                List<Long> idsList = successIdsGson.fromJson(downloadIdsJson, idsType);
                if (idsList !=  null) {
                    long[] deleteDownloadIds = new long[idsList.size()];
                    for (int i = 0; i < idsList.size(); i++) {
                        deleteDownloadIds[i] = idsList.get(i);
                    }
                    AppComponentHolder.getInstance().getDownloadManager().resumeByDownloadId(deleteDownloadIds);
                }
            });
        }
    }

    /**
     * Mirror of resume that calls pauseByDownloadId: same empty-string guard, same JSON array of
     * IDs, and no callback.
     */
    public static void pause(String downloadIdsJson) {
        if (!TextUtils.isEmpty(downloadIdsJson)) {
            Schedulers.io().scheduleDirect(() -> {
                Type idsType = new TypeToken<ArrayList<Long>>() {
                }.getType();
                Gson successIdsGson = new Gson();
                List<Long> idsList = successIdsGson.fromJson(downloadIdsJson, idsType);
                if (idsList !=  null) {
                    long[] deleteDownloadIds = new long[idsList.size()];
                    for (int i = 0; i < idsList.size(); i++) {
                        deleteDownloadIds[i] = idsList.get(i);
                    }
                    AppComponentHolder.getInstance().getDownloadManager().pauseByDownloadId(deleteDownloadIds);
                }
            });
        }
    }

    // 结果码：0 成功，1 下载地址为空，2 添加下载失败，3 空间不足
    public static void downloadVideo(final String objectWrapId, final long remoteId, final IDownloadVideoResultCallback callback) {
        // Reads the HD preference, asks the video HTTP manager for a download URL, and does all of
        // the decision work inside that reply. The checks run in a fixed order: failed response,
        // existing request, free space, empty URL, and finally registration of a new request.
        Schedulers.io().scheduleDirect(() -> {
                // The setting defaults to true when it has never been stored, and it is passed on
                // as the URL request's HD flag.
                boolean ownHD = SettingsPreferences.getSetting(AppContextHolder.getContext() , "key_settings_download_hd_video_p", true);
                AppComponentHolder.getInstance().getVideoHttpManager().getVideoDownloadUrl(remoteId, ownHD, (data, traceId) -> {
                            VRVideoDownloadUrl vrVideoDownloadUrl = (VRVideoDownloadUrl) data;
                            // A missing response, a failed response and a missing payload all map
                            // to code 1, the same code used later for an empty URL.
                            if (vrVideoDownloadUrl == null || !vrVideoDownloadUrl.isSuccess() || vrVideoDownloadUrl.data == null) {
                                if (callback != null) {
                                    callback.downloadVideoResult(objectWrapId, "", 1);
                                }
                            } else {
                                DownloadRequestBiz downloadRequestBiz = AppComponentHolder
                                        .getInstance().getDownloadRequestBiz();
                                VRDownloadManager vrDownloadManager = AppComponentHolder.getInstance
                                        ().getDownloadManager();

                                // 1: 视频下载
                                DownloadRequest downloadRequest = downloadRequestBiz.getDownloadRequestByRemoteIdAndType
                                        (remoteId, 1);
                                // Only an existing request at status 4 or 8 changes the flow here.
                                // Any other status falls through to build a new request.
                                if (downloadRequest != null) {
                                    // A half-finished download is resumed under its existing ID
                                    // and reported with code 0, without any space check or new
                                    // row.
                                    if (downloadRequest.getDownloadStatus() == 4) {
                                        //曾经下载过到一半的
                                        vrDownloadManager.resumeByDownloadId(new long[]{downloadRequest.getDownloadId()});
                                        if (callback != null) {
                                            callback.downloadVideoResult(objectWrapId, GatewayCallback
                                                    .transferObjectToJsonString(downloadRequest),
                                                    0);
                                        }
                                        // Returning here leaves the existing request as it is, so
                                        // no second row is made for the same remote ID.
                                        return;
                                    } else if (downloadRequest.getDownloadStatus() == 8) {
                                        // 验证一下文件是否确实下载完全且没有被删除
                                        if (VideoGateway.checkVideoIsExisted(remoteId, vrVideoDownloadUrl.data.extension)) { // 已下载完成
                                            // The file check passed, so the existing request is
                                            // reported with code 0 and nothing is downloaded
                                            // again.
                                            if (callback != null) {
                                                callback.downloadVideoResult(objectWrapId, GatewayCallback
                                                        .transferObjectToJsonString(downloadRequest),
                                                        0);
                                            }
                                            return;
                                        } else { // 本地视频文件丢失
                                            // The file is missing, so the stale row is deleted by
                                            // ID, and control falls through to start the download
                                            // afresh.
                                            long downloadId = downloadRequest.getDownloadId();
                                            downloadRequestBiz.deleteDownloadRequestByDownloadId(downloadId);
                                        }
                                    }
                                }

                                // The size comes from the server payload. The space check runs
                                // before the URL check, so with no free space and an empty URL the
                                // reply is code 3, not code 1.
                                long totalSize = vrVideoDownloadUrl.data.fileSize;
                                if (!AppHelper.hasEnoughSpace(totalSize)) {
                                    if (callback != null) {
                                        callback.downloadVideoResult(objectWrapId, "", 3);
                                    }
                                    return;
                                }

                                // Even a successful response can carry an empty URL, which is
                                // reported with the same code 1 as a failed response.
                                String url = vrVideoDownloadUrl.data.url;
                                if (TextUtils.isEmpty(url)) {
                                    if (callback != null) {
                                        callback.downloadVideoResult(objectWrapId, "", 1);
                                    }
                                    return;
                                }

                                // The target path is derived from the remote ID and the file
                                // extension. Any leftover file at that path is deleted so the new
                                // download does not build on stale bytes.
                                String path = AppHelper.getDownloadingFilePath(remoteId, vrVideoDownloadUrl.data
                                        .extension);
                                File oldFile = new File(path);
                                if (oldFile.exists()) {
                                    oldFile.delete();
                                }
                                // The variable is reused for a brand-new object, so whatever the
                                // lookup returned above is not changed by the setters below.
                                downloadRequest = new DownloadRequest();
                                downloadRequest.setDownloadType(1);
                                downloadRequest.setRemoteId(remoteId);
                                downloadRequest.setTitle(vrVideoDownloadUrl.data.name);
                                downloadRequest.setTotalSize(vrVideoDownloadUrl.data.fileSize);
                                downloadRequest.setUrl(url);
                                downloadRequest.setThumbnailUrlFor2d(vrVideoDownloadUrl.data.thumbnailUrlFor2d);
                                downloadRequest.setThumbnailUrlFor3d(vrVideoDownloadUrl.data.thumbnailUrlFor3d);
                                downloadRequest.setLocalPath(path);
                                downloadRequest.setFileExtension(vrVideoDownloadUrl.data.extension);
                                // Duration, 3D type and view type go into the extra-data object
                                // instead of onto the request itself.
                                DownloadRequestExtraData downloadRequestExtraData = new
                                        DownloadRequestExtraData();
                                downloadRequestExtraData.setDuration(vrVideoDownloadUrl.data.duration);
                                downloadRequestExtraData.setThreeDType(vrVideoDownloadUrl.data.threeDType);
                                downloadRequestExtraData.setViewType(vrVideoDownloadUrl.data.viewType);
                                downloadRequest.setExtraData(downloadRequestExtraData);
                                // The boolean result of addDownloadRequest decides between code 0,
                                // which carries the new request as JSON, and code 2, which carries
                                // an empty string.
                                if (vrDownloadManager.addDownloadRequest(downloadRequest)) {
                                    if (callback != null) {
                                        callback.downloadVideoResult(objectWrapId, GatewayCallback
                                                .transferObjectToJsonString(downloadRequest),
                                                0);
                                    }
                                } else {
                                    //由于不确定性未知的原因导致添加下载失败
                                    if (callback != null) {
                                        callback.downloadVideoResult(objectWrapId, "", 2);
                                    }
                                }
                            }
                        }
                );
        });
    }

    /**
     * Starts an app or app-upgrade download on the io scheduler; it is called only by
     * downloadAppForThor in this file. The space check uses the caller-supplied fileSize and runs
     * before anything else. The size later stored on the new request comes from the server's URL
     * reply instead.
     */
    private static void downloadApp(final long remoteId, final long fileSize, final String name, final int versionCode,
                                    final String packageName, final String thumbnailUrl, final String iconUrl,
                                    final String objectWrapId, final boolean upgrade, final IDownloadAppResultCallback
                                            callback) {
        Schedulers.io().scheduleDirect(() -> {
            // This runs before the existing-request lookup, so a download that could be resumed is
            // still refused with code 3 when space is short.
            if (!AppHelper.hasEnoughSpace(fileSize)) {
                if (callback != null) {
                    callback.downloadAppResult(objectWrapId, "", 3);
                }
                return;
            }

            DownloadRequestBiz downloadRequestBiz = AppComponentHolder.getInstance().getDownloadRequestBiz();
            VRDownloadManager vrDownloadManager = AppComponentHolder.getInstance().getDownloadManager();
            AppHttpManager appHttpManager = AppComponentHolder.getInstance().getAppHttpManager();
            // 3: 应用升级下载，2: 应用下载
            DownloadRequest downloadRequest = downloadRequestBiz.getDownloadRequestByRemoteIdAndType(remoteId,
                    upgrade ? 3 : 2);
            // The request type looked up matches the upgrade flag: 3 for an upgrade, 2 for a plain
            // download. A request of the other type for the same remote ID is not seen here.
            if (downloadRequest != null) {
                int downloadStatus = downloadRequest.getDownloadStatus();
                // Status 4 is resumed and reported with code 0; no URL is fetched.
                if (downloadStatus == 4) {
                    vrDownloadManager.resumeByDownloadId(new long[]{downloadRequest.getDownloadId()});
                    if (callback != null) {
                        callback.downloadAppResult(objectWrapId, GatewayCallback
                                .transferObjectToJsonString(downloadRequest), 0);
                    }
                    return;
                } else if (downloadRequest.getDownloadStatus() == 8) {
                    // A status-8 request is deleted through the manager, with true as the flag,
                    // and control then falls through to fetch a fresh URL and register a new
                    // request.
                    vrDownloadManager.deleteByDownloadId(downloadRequest.getDownloadId(), true);
                }else if (downloadRequest.getDownloadStatus() == 2) {
                    // A status-2 request is reported back as it is with code 0, and no new
                    // download is started.
                    if (callback != null) {
                        callback.downloadAppResult(objectWrapId, GatewayCallback
                                .transferObjectToJsonString(downloadRequest), 0);
                    }
                    return;
                }
            }
            //获取资源下载的url
            appHttpManager.getAppDownloadUrl(remoteId, (data, traceId) -> {
                // The reply payload is cast to the app URL type; a null, failed or empty reply
                // becomes code 1.
                VRAppDownloadUrl vrAppDownloadUrl = (VRAppDownloadUrl) data;
                if (vrAppDownloadUrl == null || !vrAppDownloadUrl.isSuccess() || vrAppDownloadUrl.data == null) {
                    if (callback != null) {
                        callback.downloadAppResult(objectWrapId, "", 1);
                    }
                } else {
                    String url = vrAppDownloadUrl.data.url;
                    // This server-reported size is the one stored on the new request; it may
                    // differ from the fileSize used for the space check.
                    long totalSize = vrAppDownloadUrl.data.fileSize;

                    AppSummaryInfoBiz appSummaryInfoBiz = AppComponentHolder.getInstance().getAppSummaryInfoBiz();
                    if (TextUtils.isEmpty(url)) {
                        if (callback != null) {
                            callback.downloadAppResult(objectWrapId, "", 1);
                        }
                    } else {
                        //下载信息写入DB
                        String path = AppHelper.getApkDownloadingPath(remoteId);
                        // A leftover file at the APK downloading path for this remote ID is
                        // removed before the new download starts.
                        File oldFile = new File(path);
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                        DownloadRequest newDownloadRequest = new DownloadRequest();
                        // Uses the same type value as the lookup above, so a later call with the
                        // same remote ID and upgrade flag finds this row.
                        newDownloadRequest.setDownloadType(upgrade ? 3 : 2);
                        // The value given to setDownloadDeviceType is taken from
                        // AppComponentHolder.getVersionCode.
                        newDownloadRequest.setDownloadDeviceType(AppComponentHolder.getInstance().getVersionCode());
                        newDownloadRequest.setRemoteId(remoteId);
                        newDownloadRequest.setTitle(name);
                        newDownloadRequest.setTotalSize(totalSize);
                        newDownloadRequest.setUrl(url);
                        newDownloadRequest.setThumbnailUrlFor2d(vrAppDownloadUrl.data.thumbnailUrlFor2d);
                        newDownloadRequest.setThumbnailUrlFor3d(vrAppDownloadUrl.data.thumbnailUrlFor3d);
                        newDownloadRequest.setLocalPath(path);
                        newDownloadRequest.setVersionCode(versionCode);
                        DownloadRequestExtraData downloadRequestExtraData = new DownloadRequestExtraData();
                        downloadRequestExtraData.setPackageName(packageName);
                        newDownloadRequest.setPackageName(packageName);
                        newDownloadRequest.setExtraData(downloadRequestExtraData);
                        // The summary carries the caller's name, icon and thumbnail, and its
                        // update time is the current wall-clock time.
                        AppSummaryInfo appSummaryInfo = new AppSummaryInfo();
                        appSummaryInfo.setPackageName(packageName);
                        appSummaryInfo.setRemoteId(remoteId);
                        appSummaryInfo.setIconUrl(iconUrl);
                        appSummaryInfo.setThumbnailUrl(thumbnailUrl);
                        appSummaryInfo.setName(name);
                        appSummaryInfo.setUpdateTime(System.currentTimeMillis());
                        // The summary is stored before the download is registered, so it stays in
                        // place even when addDownloadRequest fails.
                        appSummaryInfoBiz.insertAppSummaryInfo(appSummaryInfo);

                        // Same result handling as the video path: code 0 sends the new request as
                        // JSON, and a false return becomes code 2.
                        if (vrDownloadManager.addDownloadRequest(newDownloadRequest)) {
                            if (callback != null) {
                                callback.downloadAppResult(objectWrapId, GatewayCallback
                                        .transferObjectToJsonString(newDownloadRequest), 0);
                            }
                        } else {
                            //由于不确定性未知的原因导致添加下载失败
                            if (callback != null) {
                                callback.downloadAppResult(objectWrapId, "", 2);
                            }
                        }
                    }
                }

            });
        });
    }



    /**
     * Decides from the installed version whether any download is needed. If the installed version
     * is at least the requested one, it only fetches the URL and records local app data; on that
     * path the callback is called only with code 1. If the installed version is older, it
     * downloads as an upgrade. Otherwise it downloads as a new app. Example: installed 5 and
     * requested 7 gives an upgrade; installed 7 and requested 7 gives no download.
     */
    public static void downloadAppForThor(final String objectWrapId, final long remoteId, final String packageName, final
    String name, final int versionCode, final String iconUrl, final String thumbnailUrl, final long fileSize, final
    boolean commented, final long lastUpdateTime, final IDownloadAppResultCallback callback) {
        Schedulers.io().scheduleDirect(()->{
            // The token is read once here and stored as the uuid on every record written by either
            // branch.
            String userUuid = AppComponentHolder.getInstance().getAccountManager().getToken();
            // Stays false when the package is not installed, or when it is installed but
            // getVrAppInfo returns null; either case leads to a plain type-2 download.
            boolean upgrade = false;
            if (UtilsGateway.isAppInstalled(packageName)) {
                LocalInstalledAppInfo localInstalledAppInfo = AppHelper.getVrAppInfo(packageName);

                if (localInstalledAppInfo != null) {
                    // The comparison uses >=, so an equal version counts as up to date and skips
                    // the download.
                    if (localInstalledAppInfo.appVersionCode >= versionCode) {
                        Logger.info("app has been installed and appVersionCode >= detailInfo.getVersionCode()");
                        // The URL request is handed to the app's TaskRunner instead of running on
                        // the current io thread.
                        AppContextHolder.getTaskRunner().execute(new TaskRunner.Task() {
                            @Override
                            public void run() {
                                AppComponentHolder.getInstance().getAppHttpManager().getAppDownloadUrl(remoteId,
                                        (data, traceId) -> {
                                            VRAppDownloadUrl vrAppDownloadUrl = (VRAppDownloadUrl) data;
                                            if (vrAppDownloadUrl == null || !vrAppDownloadUrl.isSuccess() || vrAppDownloadUrl.data == null) {
                                                if (callback != null) {
                                                    callback.downloadAppResult(objectWrapId, "", 1);
                                                }
                                            } else {
                                                String url = vrAppDownloadUrl.data.url;
                                                AppSummaryInfoBiz appSummaryInfoBiz = AppComponentHolder.getInstance().getAppSummaryInfoBiz();
                                                LocalInstalledAppCheckedInfoBiz localInstalledAppCheckedInfoBiz = AppComponentHolder.getInstance().getLocalInstalledAppCheckedInfoBiz();
                                                UserRelatedAppInfoBiz userRelatedAppInfoBiz =  AppComponentHolder.getInstance().getUserRelatedAppInfoBiz();
                                                // An empty URL is answered with code 1, and none of
                                                // the records below are written.
                                                if (TextUtils.isEmpty(url)) {
                                                    if (callback != null) {
                                                        callback.downloadAppResult(objectWrapId, "", 1);
                                                    }
                                                } else {
                                                    // The records are written in a fixed order: checked
                                                    // info, user-related info, installation info, then
                                                    // the summary. Each insert is independent, and no
                                                    // result is checked.
                                                    LocalInstalledAppCheckedInfo localInstalledAppCheckedInfo = new LocalInstalledAppCheckedInfo();
                                                    localInstalledAppCheckedInfo.setPackageName(packageName);
                                                    localInstalledAppCheckedInfo.setRemoteId(remoteId);
                                                    localInstalledAppCheckedInfo.setUuid(userUuid);
                                                    localInstalledAppCheckedInfoBiz.insertLocalInstalledAppCheckedInfo(localInstalledAppCheckedInfo);
                                                    UserRelatedAppInfo userRelatedAppInfo = new UserRelatedAppInfo();
                                                    userRelatedAppInfo.setPackageName(packageName);
                                                    userRelatedAppInfo.setRemoteId(remoteId);
                                                    userRelatedAppInfo.setUuid(userUuid);
                                                    userRelatedAppInfo.setCommented(commented);
                                                    userRelatedAppInfoBiz.insertUserRelatedAppInfo(userRelatedAppInfo);
                                                    AppInstallationInfo appInstallationInfo = new AppInstallationInfo();
                                                    appInstallationInfo.setPackageName(packageName);
                                                    appInstallationInfo.setSignature(packageName);
                                                    AppInstallationInfoBiz.insertAppInstallationInfo(appInstallationInfo);
                                                    AppSummaryInfo appSummaryInfo = new AppSummaryInfo();
                                                    appSummaryInfo.setPackageName(packageName);
                                                    appSummaryInfo.setRemoteId(remoteId);
                                                    appSummaryInfo.setIconUrl(iconUrl);
                                                    appSummaryInfo.setThumbnailUrl(thumbnailUrl);
                                                    // Unlike downloadApp, this path stores the caller's
                                                    // lastUpdateTime instead of the current time.
                                                    appSummaryInfo.setUpdateTime(lastUpdateTime);
                                                    appSummaryInfo.setName(name);
                                                    appSummaryInfoBiz.insertAppSummaryInfo(appSummaryInfo);
                                                }
                                            }
                                        }
                                );
                            }
                        });
                        // Ends the io task at once; the TaskRunner job continues on its own and
                        // downloadApp is never reached.
                        return;
                    } else {
                        //已安装版本不足，需要先去更新
                        upgrade =true;
                    }
                }
            }

            // The user-related record is written before downloadApp runs, so it is kept even if
            // that download is then refused for space or URL reasons.
            UserRelatedAppInfoBiz userRelatedAppInfoBiz =  AppComponentHolder.getInstance().getUserRelatedAppInfoBiz();
            UserRelatedAppInfo userRelatedAppInfo = new UserRelatedAppInfo();
            userRelatedAppInfo.setPackageName(packageName);
            userRelatedAppInfo.setRemoteId(remoteId);
            userRelatedAppInfo.setUuid(userUuid);
            userRelatedAppInfo.setCommented(commented);
            userRelatedAppInfoBiz.insertUserRelatedAppInfo(userRelatedAppInfo);
            // downloadApp schedules its own io task, so this call returns at once and the result
            // reaches the callback later.
            downloadApp(remoteId, fileSize, name, versionCode, packageName, thumbnailUrl, iconUrl, objectWrapId,
                    upgrade, callback);
        });
    }
}
