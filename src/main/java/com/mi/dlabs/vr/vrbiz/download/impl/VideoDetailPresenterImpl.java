/*
 * Implements the detail presenter on top of the shared download manager and download request
 * store. The constructor registers a receiver for the download-complete broadcast and detach
 * unregisters it, so detach must run once for each instance. startDownload fetches a download URL,
 * builds a DownloadRequest and queues it. Pause and resume run on the RxJava io scheduler and post
 * their callbacks to the main handler, while getVideoStatus and playVideo answer on the calling
 * thread. Each listener call is guarded by a null check because detach may clear the listener.
 */
package com.mi.dlabs.vr.vrbiz.download.impl;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoDetailInfo;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoDownloadUrl;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequestExtraData;
import com.mi.dlabs.vr.commonbiz.video.VideoCommonUtils;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.download.VideoDetailPresenter;
import com.mi.dlabs.vr.vrbiz.event.PlayVideoEvent;

import de.greenrobot.event.EventBus;

import java.io.File;

public final class VideoDetailPresenterImpl extends VideoDetailPresenter {
    /**
     * Registered against the application context rather than an activity, so it stays registered
     * until detach runs.
     */
    private BroadcastReceiver receiver = new DownloadCompleteReceiver(this);

    public VideoDetailPresenterImpl(VideoDetailListener videoDetailListener) {
        super(videoDetailListener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mi.dlabs.downloads.intent.action.DOWNLOAD_COMPLETE");
        AppContextHolder.getContext().registerReceiver(this.receiver, intentFilter);
    }

    @Override
    public final void detach() {
        super.detach();
        if (this.receiver != null) {
            AppContextHolder.getContext().unregisterReceiver(this.receiver);
        }
    }

    @Override
    public final void getVideoStatus(String str, long j, String str2) {
        // The status comes from VideoCommonUtils for j and str2; the fallback path is the
        // downloaded-file path for the same pair, and it overwrites the unused str argument.
        int videoStatus = VideoCommonUtils.getVideoStatus(j, str2);
        str = AppHelper.getDownloadedFilePath(j, str2);
        // Looks up a request of download type 1 for remote id j; when one exists, its id, progress
        // and local path are reported instead of the fallback values.
        DownloadRequest downloadRequestByRemoteIdAndType = VRBizManager.getInstance().getDownloadRequestBiz().getDownloadRequestByRemoteIdAndType(j, 1);
        if (this.listener != null && downloadRequestByRemoteIdAndType != null) {
            // Progress is computed in float and truncated to int, e.g. 350 of 1000 bytes gives
            // 35.0 and reports 35; long division would report 0 until the download finished.
            this.listener.onGetVideoStatus(0, videoStatus, downloadRequestByRemoteIdAndType.getDownloadId(), (int) ((((float) downloadRequestByRemoteIdAndType.getDownloadedSize()) / ((float) downloadRequestByRemoteIdAndType.getTotalSize())) * 100.0f), downloadRequestByRemoteIdAndType.getLocalPath());
        } else if (this.listener != null) {
            // Without a request, the download id is -1 and progress is 0, with the computed
            // downloaded-file path.
            this.listener.onGetVideoStatus(0, videoStatus, -1, 0, str);
        }
    }

    @Override
    public final void startDownload(String str, final VRVideoDetailInfo.VRVideoDetailInfoData vRVideoDetailInfoData) {
        // The HD flag is the "key_settings_download_hd_video_p" setting, default true; everything
        // after the URL request happens in this callback.
        VRBizManager.getInstance().getVideoHttpManager().getVideoDownloadUrl(vRVideoDetailInfoData.id, SettingsPreferences.getSetting(AppContextHolder.getContext(), "key_settings_download_hd_video_p", true), new ApiRequest.FinishCallback() {
            @Override
            public final void onFinished(Object obj, ApiErrorCode apiErrorCode) {
                VRVideoDownloadUrl vRVideoDownloadUrl = (VRVideoDownloadUrl) obj;
                // A null, unsuccessful or URL-less response reports code 2 with id 0 and queues
                // nothing; this failure call is made directly on the callback's thread, while the
                // success path posts to the main handler.
                if (vRVideoDownloadUrl == null || !vRVideoDownloadUrl.isSuccess() || vRVideoDownloadUrl.data == null || TextUtils.isEmpty(vRVideoDownloadUrl.data.url)) {
                    if (VideoDetailPresenterImpl.this.listener != null) {
                        VideoDetailPresenterImpl.this.listener.onStartDownloadVideo(2, 0);
                    }
                    return;
                }
                String downloadingFilePath = AppHelper.getDownloadingFilePath(vRVideoDetailInfoData.id, vRVideoDetailInfoData.extension);
                File file = new File(downloadingFilePath);
                // A leftover file at the downloading path is removed, so the new request does not
                // meet stale data there.
                if (file.exists()) {
                    file.delete();
                }
                final DownloadRequest downloadRequest = new DownloadRequest();
                downloadRequest.setDownloadType(1);
                downloadRequest.setRemoteId(vRVideoDetailInfoData.id);
                downloadRequest.setTitle(vRVideoDetailInfoData.name);
                downloadRequest.setUrl(vRVideoDownloadUrl.data.url);
                downloadRequest.setThumbnailUrlFor2d(vRVideoDownloadUrl.data.thumbnailUrlFor2d);
                downloadRequest.setThumbnailUrlFor3d(vRVideoDownloadUrl.data.thumbnailUrlFor3d);
                // The URL response's size wins when positive; otherwise the detail size is used,
                // e.g. 0 from the URL and 5000 in the detail gives 5000.
                long totalSize = vRVideoDownloadUrl.data.fileSize > 0 ? vRVideoDownloadUrl.data.fileSize : vRVideoDetailInfoData.fileSize;
                downloadRequest.setTotalSize(totalSize);
                // The request points at the downloading path, not the downloaded path that
                // getVideoStatus falls back to.
                downloadRequest.setLocalPath(downloadingFilePath);
                downloadRequest.setFileExtension(vRVideoDetailInfoData.extension);
                DownloadRequestExtraData downloadRequestExtraData = new DownloadRequestExtraData();
                downloadRequestExtraData.setDuration(vRVideoDetailInfoData.duration);
                downloadRequestExtraData.setThreeDType(vRVideoDetailInfoData.threeDType);
                downloadRequestExtraData.setViewType(vRVideoDetailInfoData.viewType);
                downloadRequest.setExtraData(downloadRequestExtraData);
                // getDownloadId is read in the posted runnable only after addDownloadRequest has
                // returned for this same object.
                VRBizManager.getInstance().getDownloadManager().addDownloadRequest(downloadRequest);
                AppContextHolder.getMainHandler().post(new Runnable() {
                    public final void run() {
                        if (VideoDetailPresenterImpl.this.listener != null) {
                            VideoDetailPresenterImpl.this.listener.onStartDownloadVideo(0, downloadRequest.getDownloadId());
                        }
                    }
                });
            }
        });
    }

    @Override
    public final void pauseDownload(final String str, final long j) {
        // The pause call runs on the io scheduler, off the caller's thread; str is not used.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            public final void run() {
                VRBizManager.getInstance().getDownloadManager().pauseByDownloadId(new long[]{j});
                // Checked twice: here to skip the post once detached, and again on the main
                // thread, because detach can run between the post and its execution.
                if (VideoDetailPresenterImpl.this.listener != null) {
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        public final void run() {
                            if (VideoDetailPresenterImpl.this.listener != null) {
                                VideoDetailPresenterImpl.this.listener.onPauseDownloadVideo(0);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public final void resumeDownload(final String str, final long j) {
        // Mirrors pauseDownload, with the same io-then-main-handler flow and the same double null
        // check.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            public final void run() {
                VRBizManager.getInstance().getDownloadManager().resumeByDownloadId(new long[]{j});
                if (VideoDetailPresenterImpl.this.listener != null) {
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        public final void run() {
                            if (VideoDetailPresenterImpl.this.listener != null) {
                                VideoDetailPresenterImpl.this.listener.onResumeDownloadVideo(0);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public final void playVideo(String str, VRVideoDetailInfo vRVideoDetailInfo, String str2, boolean z, String str3) {
        // When the info or its data is null, nothing is posted and no callback is made.
        if (vRVideoDetailInfo != null && vRVideoDetailInfo.data != null) {
            // Posted sticky so a subscriber that registers later still gets the latest play
            // request; the listener then gets code 0 with a null item.
            EventBus.getDefault().postSticky(new PlayVideoEvent(vRVideoDetailInfo, z));
            if (this.listener != null) {
                this.listener.onPlayVideo(0, null, z, str3);
            }
        }
    }
}
