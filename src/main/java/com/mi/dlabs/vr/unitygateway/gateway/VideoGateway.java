/*
 * Static entry points for playing videos, checking which videos are downloaded, starting local
 * media loading and scanning, and fetching remote video catalog data. Each remote call uses the
 * video HTTP manager from AppComponentHolder and answers through a callback. A successful,
 * non-empty response is passed on as its originalJsonStr, and any failure or empty result is
 * passed on as an empty string. Local checks build file paths with AppHelper.getDownloadedFilePath
 * and test them with java.io.File. The callerTag given to a call is handed back with its reply, so
 * a caller can match replies to requests. The class keeps no state apart from its log tag.
 */
package com.mi.dlabs.vr.unitygateway.gateway;

import com.google.gson.GsonBuilder;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRPlayVideoFor2DParam;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoPaidStatusList;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoStreamUrl;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoTopList;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.commonbiz.appmanager.PlayerCallback;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.localmedia.ScanFileListTask;
import com.mi.dlabs.vr.unitygateway.callback.GatewayCallback;
import com.mi.dlabs.vr.unitygateway.callback.ICheckVideosExistedCallback;
import com.mi.dlabs.vr.unitygateway.callback.IPlayOnlineVideoCallback;
import com.mi.dlabs.vr.unitygateway.callback.IRemoteVideoContentLoadCallback;
import com.mi.dlabs.vr.unitygateway.callback.IStreamUrlLoadCallback;
import com.mi.dlabs.vr.unitygateway.data.CheckVideosExistedResult;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class VideoGateway {
    /**
     * The trailing space separates the tag from the message text that is appended to it in every
     * log call.
     */
    private static final String TAG = "VideoGateway ";

    /**
     * The JSON is parsed straight into VRPlayVideoFor2DParam and passed on. Gson returns null for
     * null or empty input and throws for malformed JSON, and either outcome reaches playVideoFor2D
     * or the caller unchanged.
     */
    public static void playVideoByDefaultPlayer(String videoInfoStringJson) {
        Logger.log(TAG + "playVideoByDefaultPlayer, params=" + videoInfoStringJson);
        CommonVideoOperations.playVideoFor2D(new GsonBuilder().disableHtmlEscaping().create().fromJson(videoInfoStringJson, VRPlayVideoFor2DParam.class));
    }

    /**
     * Adapts a PlayerCallback to the caller's IPlayOnlineVideoCallback and adds callerTag to each
     * of the four outcomes. When callback is null, each outcome is only logged.
     */
    public static void playOnlineVideo(final String callerTag,
                                       String videoUrl,
                                       long videoContentId,
                                       String videoName,
                                       int start_mode,
                                       int typeCode,
                                       final IPlayOnlineVideoCallback callback) {
        // The argument order differs from this method's own signature, because videoContentId
        // comes first here.
        CommonVideoOperations.playOnlineVideo(videoContentId, videoUrl, videoName, start_mode, typeCode, new PlayerCallback() {
            @Override
            public final void onSuccessful() {
                Logger.log(TAG + "playOnlineVideo successful");
                if (callback != null) {
                    // Appending "" turns a null tag into the text "null", so the callback never
                    // receives a null tag.
                    callback.onSuccessful(callerTag + "");
                }
            }

            @Override
            public final void onFailed() {
                Logger.log(TAG + "playOnlineVideo failed");
                if (callback != null) {
                    callback.onFailed(callerTag + "");
                }
            }

            @Override
            public final void onPlayerNotInstalled(final long playerAppId, final String playerName, final String playerPackageName) {
                Logger.log(TAG + "playOnlineVideo onPlayerNotInstalled, playerAppId=" + playerAppId +
                          ", playerName=" + (playerName == null ? "null" : playerName) +
                          ", playerPackageName=" + (playerPackageName == null ? "null" : playerPackageName));
                if (callback != null) {
                    // The player name and package name get the same treatment, so a null value
                    // arrives as the text "null" and never as null.
                    callback.onPlayerNotInstalled(callerTag + "", playerAppId, playerName + "", playerPackageName + "");
                }
            }

            @Override
            public final void onPlayerNotSupported(final long playerAppId, final String playerName, final String playerPackageName) {
                Logger.log(TAG + "playOnlineVideo onPlayerNotSupported, playerAppId=" + playerAppId +
                          ", playerName=" + (playerName == null ? "null" : playerName) +
                          ", playerPackageName=" + (playerPackageName == null ? "null" : playerPackageName));
                if (callback != null) {
                    callback.onPlayerNotSupported(callerTag + "", playerAppId, playerName + "", playerPackageName + "");
                }
            }
        });
    }

    /**
     * Reports, for each id in videoList, whether the downloaded file is present and where it is
     * expected to be. The result is a JSON object whose list holds one entry per id.
     */
    public static void checkVideosExisted(final String callerTag, final long[] videoList, final ICheckVideosExistedCallback callback) {
        // A null or empty list is answered at once on the caller's thread with an empty string,
        // not with JSON containing an empty list.
        if (videoList == null || videoList.length == 0) {
            if (callback != null) {
                callback.onVideosChecked(callerTag + "", "");
            }
            return;
        }

        // The lookups and the callback run inside the lambda handed to Schedulers.io().scheduleDirect, so the callback
        // fires after this method returns.
        Schedulers.io().scheduleDirect(() -> {
            // The download-request store is fetched once per call and reused for every id in the
            // loop.
            DownloadRequestBiz downloadRequestBiz = AppComponentHolder.getInstance().getDownloadRequestBiz();

            int length = videoList.length;

            CheckVideosExistedResult resultItem = new CheckVideosExistedResult();
            resultItem.list = new ArrayList<>();

            for (int i = 0; i < length; i++) {
                long videoContentId = videoList[i];

                // Each entry starts out as absent with an empty localPath, and keeps those values
                // when neither lookup below finds anything.
                CheckVideosExistedResult.CheckVideosExistedResultItem item = new CheckVideosExistedResult.CheckVideosExistedResultItem();
                item.videoId = videoContentId;
                item.existed = false;
                item.localPath = "";

                // The first probe uses a null file extension, which gives AppHelper's default path
                // for the id.
                boolean isExisted = checkVideoIsExisted(videoContentId, null);

                if (isExisted) {
                    item.existed = true;
                    item.localPath = AppHelper.getDownloadedFilePath(videoContentId, null);
                } else {
                    // When the default path is missing, the download record of type 1 for the id
                    // supplies the real file extension. For example, if id 42 is missing at its
                    // default path but has a record with extension "mp4", the path built with
                    // "mp4" is probed next.
                    DownloadRequest downloadRequest = downloadRequestBiz.getDownloadRequestByRemoteIdAndType(videoContentId, 1);
                    if (downloadRequest != null) {
                        isExisted = checkVideoIsExisted(videoContentId, downloadRequest.getFileExtension());
                        item.existed = isExisted;
                        // localPath is filled whenever a record exists, even if the file at that
                        // path is also absent. An entry can therefore have existed false together
                        // with a non-empty path.
                        item.localPath = AppHelper.getDownloadedFilePath(videoContentId, downloadRequest.getFileExtension());
                    }
                }
                // Entries are added in input order, and a duplicate id produces a duplicate entry.
                resultItem.list.add(item);
            }
            if (callback != null) {
                callback.onVideosChecked(callerTag + "", GatewayCallback.transferObjectToJsonString(resultItem));
            }
        });
    }

    /**
     * Reports whether anything exists at the path AppHelper derives from the id and extension. A
     * directory at that path also counts. The check is done without any download-record fallback.
     */
    public static boolean checkVideoIsExisted(long videoId, String fileExt) {
        Logger.debug("100GE checkVideoIsExisted");
        // The token returned by startTrace must be handed to endTrace to close this trace span.
        int valueHolderFlag = Logger.startTrace("checkVideoIsExisted");

        String path = AppHelper.getDownloadedFilePath(videoId, fileExt);

        File file = new File(path);
        boolean result = file.exists();

        Logger.endTrace(valueHolderFlag);

        return result;
    }

    /**
     * Returns the derived path without touching the file system, so the file may not exist.
     */
    public static String getVideoLocalPath(long videoId, String fileExt) {
        return AppHelper.getDownloadedFilePath(videoId, fileExt);
    }

    /**
     * Only the default path, built with a null extension, is probed. A video stored under another
     * extension yields "" here, even though checkVideosExisted would find it through its download
     * record.
     */
    public static String getVideoPathIfExisted(final long videoId) {
        String filePath = AppHelper.getDownloadedFilePath(videoId, null);
        File file = new File(filePath);
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * The request is started on an RxJava io thread. The reply runs on whatever thread the HTTP
     * manager uses for its listener. Success needs only non-null data with isSuccess, and there is
     * no emptiness check. callerTag is passed back as is, without the "" append used elsewhere.
     */
    public static void getVideoStreamUrl(final String callerTag, final long videoContentId, final IStreamUrlLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getVideoHttpManager().getVideoStreamUrl(videoContentId, (data, error) -> {
            if (callback != null) {
                if (data != null && data.isSuccess()) {
                    // The success branch reads originalJsonStr from the VRVideoStreamUrl view of
                    // the response.
                    VRVideoStreamUrl streamUrl = (VRVideoStreamUrl) data;
                    callback.streamUrlLoadedCompleted(callerTag, videoContentId, streamUrl.originalJsonStr);
                } else {
                    callback.streamUrlLoadedCompleted(callerTag, videoContentId, "");
                }
            }
        }));
    }

    /**
     * Mirrors getVideoStreamUrl for the preview stream URL and replies through
     * prevStreamUrlLoadedCompleted.
     */
    public static void getVideoPrevStreamUrl(final String callerTag, final long videoContentId, final IStreamUrlLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getVideoHttpManager().getVideoPrevStreamUrl(videoContentId, (data, error) -> {
            if (callback != null) {
                if (data != null && data.isSuccess()) {
                    VRVideoStreamUrl streamUrl = (VRVideoStreamUrl) data;
                    callback.prevStreamUrlLoadedCompleted(callerTag, videoContentId, streamUrl.originalJsonStr);
                } else {
                    callback.prevStreamUrlLoadedCompleted(callerTag, videoContentId, "");
                }
            }
        }));
    }

    /**
     * Only starts the local media loader and gives no reply here. Results reach callers through
     * whatever the loader itself reports.
     */
    public static void startLoadLocalVideo() {
        AppComponentHolder.getInstance().getLocalMediaLoader().loadVideos();
    }

    public static void startScanLocalVideo() {
        // The scan runs as a ScanFileListTask on the app's task runner and is given the app
        // version code. This method returns without waiting for the scan.
        AppContextHolder.getTaskRunner().execute(new ScanFileListTask(AppComponentHolder.getInstance().getVersionCode()));
    }

    public static boolean isDownloadedVideo(String filePath) {
        return AppHelper.isDownloadedPath(filePath);
    }

    /**
     * The name and thumbnail lookups ask the common helper for values keyed by file name and make
     * no network request here.
     */
    public static String getVideoNameByFileNameFromCache(final String fileName) {
        return AppComponentHolder.getInstance().getCommonHelper().getTitle(fileName);
    }

    public static String getVideoThumbnailByFileNameFromCache(final String fileName) {
        return AppComponentHolder.getInstance().getCommonHelper().getThumbnailUrl(fileName);
    }

    /**
     * The main menu request takes no callerTag, so its reply carries only the JSON string.
     */
    public static void getRemoteVideo3DMainMenu(final IRemoteVideoContentLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getVideoHttpManager().getVideo3DMainMenuV2((data, error) -> {
            if (callback != null) {
                // A response that succeeds but is empty is treated like a failure and reported as
                // "".
                if (data != null && data.isSuccess() && !data.isEmpty()) {
                    VRBaseResponse response = (VRBaseResponse) data;
                    callback.remoteVideoMainMenuLoadedComplete(response.originalJsonStr);
                } else {
                    callback.remoteVideoMainMenuLoadedComplete("");
                }
            }
        }));
    }

    /**
     * Loads one topic by id and replies through remoteVideoTopicLoadedComplete.
     */
    public static void getRemoteVideo3DTopic(final String callerTag, final long topicId, final IRemoteVideoContentLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getVideoHttpManager().getVideo3DTopicList(topicId, (data, error) -> {
            if (callback != null) {
                if (data != null && data.isSuccess() && !data.isEmpty()) {
                    VRBaseResponse response = (VRBaseResponse) data;
                    callback.remoteVideoTopicLoadedComplete(callerTag, response.originalJsonStr);
                } else {
                    callback.remoteVideoTopicLoadedComplete(callerTag, "");
                }
            }
        }));
    }

    /**
     * pageIndex is passed through unchanged. The response is read as a VRVideoTopList to get its
     * originalJsonStr.
     */
    public static void getRemoteVideo3DTopList(final String callerTag, final int pageIndex, final IRemoteVideoContentLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getVideoHttpManager().getVideo3DTopList(pageIndex, (data, error) -> {
            if (callback != null) {
                if (data != null && data.isSuccess() && !data.isEmpty()) {
                    VRVideoTopList response = (VRVideoTopList) data;
                    callback.remoteVideoTopListLoadedComplete(callerTag, response.originalJsonStr);
                } else {
                    callback.remoteVideoTopListLoadedComplete(callerTag, "");
                }
            }
        }));
    }

    /**
     * This calls the same topic endpoint as getRemoteVideo3DTopic but replies through
     * remoteVideoTopicForSubclassLoadedComplete. That lets a caller tell the two kinds of request
     * apart.
     */
    public static void getRemoteVideo3DTopicForSubclass(final String callerTag, final long topicId, final IRemoteVideoContentLoadCallback callback) {
        // Unlike the sibling methods, this request is issued directly, not wrapped in Schedulers.io().scheduleDirect,
        // so it starts on the caller's own thread.
        AppComponentHolder.getInstance().getVideoHttpManager().getVideo3DTopicList(topicId, (data, error) -> {
            if (callback != null) {
                if (data != null && data.isSuccess() && !data.isEmpty()) {
                    VRBaseResponse response = (VRBaseResponse) data;
                    callback.remoteVideoTopicForSubclassLoadedComplete(callerTag, response.originalJsonStr);
                } else {
                    callback.remoteVideoTopicForSubclassLoadedComplete(callerTag, "");
                }
            }
        });
    }

    /**
     * Loads the modules of one category by categoryId and replies through
     * remoteVideoCategoryModuleLoadedComplete.
     */
    public static void getRemoteVideo3DCategoryModule(final String callerTag, final long categoryId, final IRemoteVideoContentLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getVideoHttpManager().getVideo3DCategoryModuleV2(categoryId, (data, error) -> {
            if (callback != null) {
                if (data != null && data.isSuccess() && !data.isEmpty()) {
                    VRBaseResponse response = (VRBaseResponse) data;
                    callback.remoteVideoCategoryModuleLoadedComplete(callerTag, response.originalJsonStr);
                } else {
                    callback.remoteVideoCategoryModuleLoadedComplete(callerTag, "");
                }
            }
        }));
    }

    /**
     * id, sourceType, pageIndex and pageSize are forwarded as given. Paging values are not checked
     * or adjusted here.
     */
    public static void getRemoteVideo3DMoreList(final String callerTag, final long id, final int sourceType, final long pageIndex, final long pageSize, final IRemoteVideoContentLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getVideoHttpManager().getVideo3DMoreListV2(id, sourceType, pageIndex, pageSize, (data, error) -> {
            if (callback != null) {
                if (data != null && data.isSuccess() && !data.isEmpty()) {
                    VRBaseResponse response = (VRBaseResponse) data;
                    callback.remoteVideoMoreListLoadedComplete(callerTag, response.originalJsonStr);
                } else {
                    callback.remoteVideoMoreListLoadedComplete(callerTag, "");
                }
            }
        }));
    }

    /**
     * The source value is forwarded unchanged, and the reply goes through
     * remoteVideoAllSourcesLoadedComplete.
     */
    public static void getRemoteVideo3DAllSources(final String callerTag, final int source, final IRemoteVideoContentLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getVideoHttpManager().getVideo3DAllSourcesV2(source, (data, error) -> {
            if (callback != null) {
                if (data != null && data.isSuccess() && !data.isEmpty()) {
                    VRBaseResponse response = (VRBaseResponse) data;
                    callback.remoteVideoAllSourcesLoadedComplete(callerTag, response.originalJsonStr);
                } else {
                    callback.remoteVideoAllSourcesLoadedComplete(callerTag, "");
                }
            }
        }));
    }

    /**
     * Takes the same parameters as getRemoteVideo3DMoreList, but queries the zone-list endpoint
     * and replies through remoteVideoZoneListLoadedComplete.
     */
    public static void getRemoteVideo3DZoneList(final String callerTag, final long id, final int sourceType, final long pageIndex, final long pageSize, final IRemoteVideoContentLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getVideoHttpManager().getVideo3DZoneListV2(id, sourceType, pageIndex, pageSize, (data, error) -> {
            if (callback != null) {
                if (data != null && data.isSuccess() && !data.isEmpty()) {
                    VRBaseResponse response = (VRBaseResponse) data;
                    callback.remoteVideoZoneListLoadedComplete(callerTag, response.originalJsonStr);
                } else {
                    callback.remoteVideoZoneListLoadedComplete(callerTag, "");
                }
            }
        }));
    }

    /**
     * The content string is sent as is. The response is read as a VRVideoPaidStatusList, and its
     * JSON goes to remoteVideoPaidStatusListLoadedComplete.
     */
    public static void getVideoPaidStatusList(final String callerTag, final String content, final IRemoteVideoContentLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getVideoHttpManager().getVideoPaidStatusList(content, (data, error) -> {
            if (callback != null) {
                if (data != null && data.isSuccess() && !data.isEmpty()) {
                    VRVideoPaidStatusList response = (VRVideoPaidStatusList) data;
                    callback.remoteVideoPaidStatusListLoadedComplete(callerTag, response.originalJsonStr);
                } else {
                    callback.remoteVideoPaidStatusListLoadedComplete(callerTag, "");
                }
            }
        }));
    }
}
