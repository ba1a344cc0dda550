/*
 * Keeps in-memory maps from a video id to its view type, 3D type, title and thumbnail URL. load()
 * fills them once, under a lock, first from successfully downloaded video requests and then from
 * stored video summaries. After that, the two EventBus handlers keep the maps current from
 * database insert and update events and from caching-type events. Lookups take the id from a file
 * name or a string, so an unparseable id becomes 0, which is never stored, and the lookup yields
 * -1 or null. Every write skips a -1 type or an empty string, so a later source never blanks an
 * earlier value.
 */
package com.mi.dlabs.vr.commonbiz.cache;

import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydao.db.DatabaseChangedEvent;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoSummaryInfo;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.event.CachingVideoTypeEvent;
import com.mi.dlabs.vr.commonbiz.video.biz.VideoThumbnailInfoBiz;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频信息数据缓存层
 */
public class VideoInfoCache {
    /**
     * 保存视频观看模式
     */
    private final Map<Long, Integer> videoViewTypeMap;
    /**
     * 保存视频3D类型
     */
    private final Map<Long, Integer> video3DTypeMap;
    /**
     * 保存videoId与title的映射
     */
    private final Map<Long,String> titleMap;
    /**
     * 保存videoId与thumbnail的映射
     */
    private final Map<Long,String> thumbnailUrlMap;

    /**
     * Guards load() so that concurrent callers run the bulk fill only once; loaded is read and set
     * only inside this lock.
     */
    private Object lock;
    private boolean loaded;


    public VideoInfoCache() {
        videoViewTypeMap = new ConcurrentHashMap<>(128);
        video3DTypeMap = new ConcurrentHashMap<>(128);
        titleMap = new ConcurrentHashMap<>(128);
        thumbnailUrlMap = new ConcurrentHashMap<>(128);
        lock = new Object();

        loaded = false;

        // Registering in the constructor means both onEvent handlers receive events from the
        // default bus as soon as the instance exists, even before load() runs.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 加载视频观看类型,视频收藏和缓存等数据
     */
    public final void load() {
        int startTimer = Logger.startTrace("VideoInfoCache load data");

        synchronized (lock) {
            if (!loaded) {
                // Only the two type maps are cleared; titles and thumbnail URLs that events cached
                // before the first load are kept.
                videoViewTypeMap.clear();
                video3DTypeMap.clear();
                // 获取本地下载的数据
                DownloadRequestBiz downloadRequestBiz = AppComponentHolder.getInstance().getDownloadRequestBiz();
                List<DownloadRequest> downloadRequestList = downloadRequestBiz.getAllVideoDownloadSuccessRequest();
                cacheDownloadRequests(downloadRequestList);

                // 获取本地视频缩略图信息
                final VideoThumbnailInfoBiz videoThumbnailInfoBiz = AppComponentHolder.getInstance().getVideoThumbnailInfoBiz();
                final List<VRVideoSummaryInfo.VRVideoSummary> summarieList = videoThumbnailInfoBiz.getAllVideoThumbnailInfo();
                // Summaries are cached after downloads, so for the same id a summary's non-empty
                // title and thumbnail and its non -1 types replace the download's values.
                cacheVideoSummaries(summarieList);
            }

            // This is set even when the fill was skipped, so every later call only logs the trace.
            loaded = true;
        }

        Logger.endTrace(startTimer);
    }

    /**
     * @param videoPath 视频路径,文件名(不含扩展名)为videoId
     * @return 观看类型
     */
    public final int getViewType(String videoPath) {
        // For example "/MIVR/video/12345.mp4" gives "12345" and id 12345; a non-numeric name gives
        // 0, which no caching path stores because each one requires a positive id.
        long videoId =
                CommonUtils.parseLongOrDefault(CommonUtils.getFileNameWithoutExtension(videoPath),
                        0);


        Integer viewType = videoViewTypeMap.get(videoId);
        // -1 means no view type is known for this id.
        int result = viewType != null ? viewType : -1;

        return result;

    }

    /**
     * @param videoPath 视频路径,文件名(不含扩展名)为videoId
     * @return 3d类型
     */
    public final int getThreeDType(String videoPath) {
        long videoId =
                CommonUtils.parseLongOrDefault(CommonUtils.getFileNameWithoutExtension(videoPath),
                        0);

        Integer threeDType = video3DTypeMap.get(videoId);
        int result = threeDType != null ? threeDType : -1;

        return result;
    }

    public final String getTitle(String videoIdStr) {
        // An unparseable string maps to 0, for which no title is ever cached, so the result is
        // null.
        long videoId = CommonUtils.parseLongOrDefault(videoIdStr, 0);
        String remoteTitle = getTitle(videoId);
        return remoteTitle;
    }

    public final String getThumbnailUrl(String videoIdStr) {
        long videoId = CommonUtils.parseLongOrDefault(videoIdStr, 0);
        String thumbnailUrl = getThumbnailUrl(videoId);
        return thumbnailUrl;
    }

    public final String getTitle(long videoId) {
        return titleMap.get(videoId);
    }
    public final String getThumbnailUrl(long videoId) {
        return thumbnailUrlMap.get(videoId);
    }
    /**
     * Events with a missing or non-positive id are ignored; a -1 type leaves the cached value
     * untouched, so one event can update just one of the two types.
     */
    public void onEvent(CachingVideoTypeEvent event) {
        if (event == null || event.getVideoId() <= 0) {
            return;
        }
        if (event.getViewType() != -1) {
            videoViewTypeMap.put(event.getVideoId(), event.getViewType());
        }
        if (event.getThreeDType() != -1) {
            video3DTypeMap.put(event.getVideoId(), event.getThreeDType());
        }
    }

    /**
     * 数据监听, 插入和更新, 删除事件不需要处理
     *
     * @param event
     */
    public void onEvent(DatabaseChangedEvent event) {
        // Only events for the download-request and thumbnail-info tables are handled; an event
        // carrying a delete list is ignored as a whole, so entries of deleted records remain
        // cached.
        if (DownloadRequestBiz.isRelatedDatabaseChangedEvent(event)) {
            if (event.getDeleteChangedDataList() == null) {
                Logger.info("VideoInfoCache insert & update DownloadRequest DatabaseChangedEvent");
                List<DownloadRequest> insertRequestList = event.getInsertChangedDataList();
                cacheDownloadRequests(insertRequestList);
                List<DownloadRequest> updateRequestList = event.getUpdateChangedDataList();
                cacheDownloadRequests(updateRequestList);

            }
        } else if (VideoThumbnailInfoBiz.isRelatedDatabaseChangedEvent(event)) {
            if (event.getDeleteChangedDataList() == null) {
                Logger.info("VideoInfoCache insert & update VRVideoSummaryInfo.VRVideoSummary DatabaseChangedEvent");
                List<VRVideoSummaryInfo.VRVideoSummary> insertSummaryList = event.getInsertChangedDataList();
                cacheVideoSummaries(insertSummaryList);
                List<VRVideoSummaryInfo.VRVideoSummary> updateSummaryList = event.getUpdateChangedDataList();
                cacheVideoSummaries(updateSummaryList);
            }
        }
    }

    /**
     * Caches only video requests with a positive remote id; the view and 3D types come from the
     * extra data when it is present, and the thumbnail is the 2D one.
     */
    private void cacheDownloadRequests(List<DownloadRequest> downloadRequestList) {
        if (downloadRequestList == null || downloadRequestList.isEmpty()) {
            return;
        }
        for (DownloadRequest downloadRequest : downloadRequestList) {
            if (downloadRequest.isVideo() && downloadRequest.getRemoteId() > 0L) {
                if (downloadRequest.getExtraData()!=null ) {
                    if(downloadRequest.getExtraData().getViewType() != -1) {
                        videoViewTypeMap.put(downloadRequest.getRemoteId(), downloadRequest.getExtraData().getViewType());
                    }
                    if(downloadRequest.getExtraData().getThreeDType() != -1) {
                        video3DTypeMap.put(downloadRequest.getRemoteId(), downloadRequest.getExtraData().getThreeDType());
                    }
                }
                if (!TextUtils.isEmpty(downloadRequest.getTitle())) {
                    titleMap.put(downloadRequest.getRemoteId(),downloadRequest.getTitle());
                }
                if (!TextUtils.isEmpty(downloadRequest.getThumbnailUrlFor2d())) {
                    thumbnailUrlMap.put(downloadRequest.getRemoteId(),downloadRequest.getThumbnailUrlFor2d());
                }

            }
        }
    }

    /**
     * Null summaries and non-positive ids are skipped; unlike download requests, all four values
     * come straight from the summary.
     */
    private void cacheVideoSummaries(List<VRVideoSummaryInfo.VRVideoSummary> summaries) {
        if (summaries == null || summaries.isEmpty()) {
            return;
        }
        for (VRVideoSummaryInfo.VRVideoSummary videoSummary : summaries) {
            if (videoSummary == null || videoSummary.getId() <= 0L) {
                continue;
            }
            if (!TextUtils.isEmpty(videoSummary.getName())) {
                titleMap.put(videoSummary.getId(), videoSummary.getName());
            }
            if (!TextUtils.isEmpty(videoSummary.getThumbnailUrl())) {
                thumbnailUrlMap.put(videoSummary.getId(), videoSummary.getThumbnailUrl());
            }
            if (videoSummary.getViewType() != -1) {
                videoViewTypeMap.put(videoSummary.getId(), videoSummary.getViewType());
            }
            if (videoSummary.getThreeDType() != -1) {
                video3DTypeMap.put(videoSummary.getId(), videoSummary.getThreeDType());
            }
        }
    }



}
