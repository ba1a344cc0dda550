/*
 * Static entry points that answer video questions for Unity: whether a downloaded file exists, its
 * local path, stream URL lookups, and loading and scanning local media. Stream URLs are fetched on
 * the RxJava I/O scheduler and delivered as a StreamUrlLoadEvent on the default EventBus. The
 * other methods return results directly or hand the work to app-wide components.
 */
package com.mi.dlabs.vr.bridgeforunity.bridge;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.bridgeforunity.event.StreamUrlLoadEvent;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoStreamUrl;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.localmedia.ScanFileListTask;

import de.greenrobot.event.EventBus;

import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class VideoBridge {

    private static final String TAG = "VideoBridge";

    /**
     * Builds the same path that getVideoLocalPath returns and checks whether it exists on disk.
     * The check sits inside a trace section, which is closed with the level that startTrace
     * returned.
     */
    public static boolean checkVideoIsExisted(long id, String url) {
        Logger.debug("100GE checkVideoIsExisted");
        int level = Logger.startTrace("checkVideoIsExisted");

        File file = new File(AppHelper.getDownloadedFilePath(id, url));

        boolean ret = file.exists();

        Logger.endTrace(level);

        return ret;
    }

    public static String getVideoLocalPath(long mVideoId, String url) {
        return AppHelper.getDownloadedFilePath(mVideoId, url);
    }

    /**
     * Returns at once. The key is carried unchanged into the event so the caller can match the
     * reply. Only a successful VRVideoStreamUrl result posts an event, so failures and other
     * result types produce no reply at all.
     */
    public static void getVideoStreamUrl(final String key, final long videoId) {

        Schedulers.io().scheduleDirect(() -> {
            AppComponentHolder.getInstance().getVideoHttpManager().getVideoStreamUrl(videoId, (mode, throwable) -> {

                if (mode != null && mode instanceof VRVideoStreamUrl) {
                    VRVideoStreamUrl data = (VRVideoStreamUrl) mode;
                    if(data.isSuccess()){
                        EventBus.getDefault().post(new StreamUrlLoadEvent(key, videoId, data));
                    }
                }
            });
        });
    }

    public static void startLoadLocalVideo() {
        AppComponentHolder.getInstance().getLocalMediaLoader().loadVideos();
    }

    public static void startScanLocalVideo() {
        // Runs a file-list scan on the app task runner, passing it the current version code.
        AppContextHolder.getTaskRunner().execute(new ScanFileListTask(AppComponentHolder.getInstance().getVersionCode()));
    }

    public static boolean isDownloadedVideo(String videoId) {
        return AppHelper.isDownloadedPath(videoId);
    }

    public static String getVideoNameByFileNameFromCache(String name) {
        String ret = AppComponentHolder.getInstance().getCommonHelper().getTitle(name);

        return ret;
    }

    public static String getVideoThumbnailByFileNameFromCache(String name) {
        String ret = AppComponentHolder.getInstance().getCommonHelper().getThumbnailUrl(name);

        return ret;
    }
}
