/*
 * Fetches images by HTTP URL into a 500 MB disk LRU cache, can also store a center-cropped copy at
 * a requested size, and reports the local file path by posting a UnityImageLoadEvent on the
 * default EventBus rather than returning it. loadImageByUrl drives the flow. It lazily opens the
 * cache, checks the sized entry and then the original entry, downloads on a miss, and derives the
 * sized copy. A static set of in-flight URLs is shared by both download methods and stops one URL
 * from being fetched twice at once.
 */
package com.mi.dlabs.vr.bridgeforunity.bridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.download.DownloadError;
import com.mi.dlabs.vr.commonbiz.download.DownloadListener;
import com.mi.dlabs.vr.commonbiz.download.Downloader;
import com.mi.dlabs.vr.commonbiz.event.UnityImageLoadEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

public class UnityImageManager {
    /**
     * cache version
     */
    private static final int APP_VERSION = 1;

    /**
     * There should be 1 value per cache entry.
     */
    private static final int VALUE_COUNT = 1;

    /**
     * URLs currently being downloaded. Access is guarded by synchronizing on the set itself, and
     * being static it is shared by every caller.
     */
    private static final HashSet<String> DOWNLOADING_URL_SET = new HashSet<String>(32);

    private static UnityImageManager sInstance = new UnityImageManager();

    private DiskLruCache mDiskLruCache;

    public static UnityImageManager getInstance() {
        return sInstance;
    }

    private UnityImageManager() {

    }

    /**
     * Returns false when the URL is already in the set, which the download methods treat as
     * another download in progress.
     */
    public static boolean addDownloadingUrl(String url) {
        synchronized (DOWNLOADING_URL_SET) {
            return DOWNLOADING_URL_SET.add(url);
        }
    }

    public static void removeDownloadingUrl(String url) {
        synchronized (DOWNLOADING_URL_SET) {
            DOWNLOADING_URL_SET.remove(url);
        }
    }

    public static boolean isDownloadingUrl(String url) {
        synchronized (DOWNLOADING_URL_SET) {
            return DOWNLOADING_URL_SET.contains(url);
        }
    }

    /**
     * Synchronized so that concurrent callers open the cache only once. The cache is opened lazily
     * with a limit of 500 * 1024 * 1024 = 524,288,000 bytes. If opening throws, the exception is
     * logged and null is returned, and the next call tries again.
     */
    private synchronized DiskLruCache getDiskCache() {
        try {
            if (mDiskLruCache == null) {
                mDiskLruCache = DiskLruCache.open(new File(AppConfig.UNITY_IMG_CACHE_DIR), APP_VERSION, VALUE_COUNT, 500 * 1024 * 1024);
            }
        } catch (IOException e) {
            Logger.logException(e);
        }
        return mDiskLruCache;
    }

    /**
     * Returns nothing; success is signalled only by an event, and every early exit or failure ends
     * with at most a log line. Downloading, decoding and writing all happen synchronously on the
     * calling thread.
     */
    public void loadImageByUrl(final String url, int width, int height) {

        if (getDiskCache() == null) {
            Logger.debug("UnityImageManager loadImageByUrl, getDiskCache() is null");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            Logger.debug("UnityImageManager loadImageByUrl, url is empty");
            return;
        }

        // Only URLs whose trimmed form starts with "http" are accepted, which also admits https.
        if (!url.trim().startsWith("http")) {
            Logger.debug("UnityImageManager loadImageByUrl, is not http url");
            return;
        }

        String diskKey = getDiskKey(url);
        if (TextUtils.isEmpty(diskKey)) {
            Logger.debug("UnityImageManager loadImageByUrl, diskKey generate fail");
            return;
        }

        // Sized entries live under their own key, so each requested size is cached apart from the
        // original. For example, width 200 and height 100 give the MD5 key followed by _200_100.
        String diskKeyWithSize = diskKey + '_' + width + '_' + height;

        //是否有带尺寸的缓存--如果有，直接返回路径
        if (width > 0 && height > 0) {
            // A cropped copy is looked up only when both dimensions are positive. A hit posts its
            // path and skips the download entirely.
            try {
                DiskLruCache.Value snapshot = getDiskCache().get(diskKeyWithSize);
                if (snapshot != null) {
                    File file = snapshot.getFile(0);
                    if (file != null && file.exists()) {
                        EventBus.getDefault().post(new UnityImageLoadEvent(url, width, height, file.getAbsolutePath()));
                        return;
                    }
                }
            } catch (IOException e) {
                Logger.logException(e);
            }
        }


        try {
            //是否有缓存--没有就下载
            if (getDiskCache().get(diskKey) == null) {

                // edit returns null while another edit of the same key is open. In that case this
                // call skips the download and falls through to the read below.
                DiskLruCache.Editor editor = getDiskCache().edit(diskKey);
                if (editor != null) {
                    try {
                        File file = editor.getFile(0);
                        // The download writes straight into the editor's file, and the entry is
                        // committed only when downloadUrl reports success. A URL already being
                        // fetched by another thread yields false here.
                        if (file != null && !file.exists() && downloadUrl(url, file)) {
                            editor.commit();
                        }
                    } finally {
                        // Discards the uncommitted file after a failed or skipped download, so no
                        // partial entry stays in the cache.
                        editor.abortUnlessCommitted();
                    }
                }
            }

            // Re-reads the entry after the possible download. A null snapshot means nothing was
            // committed, so no event is posted.
            DiskLruCache.Value snapshot = getDiskCache().get(diskKey);
            if (snapshot == null) {
                return;
            }

            File file = snapshot.getFile(0);
            if (file == null || !file.exists()) {
                return;
            }

            //不带尺寸--直接返回路径
            if (!(width > 0 && height > 0)) {
                // If either dimension is zero or negative, for example width 0 and height 100, the
                // original file's path is posted unchanged.
                EventBus.getDefault().post(new UnityImageLoadEvent(url, width, height, file.getAbsolutePath()));
                return;
            }

            File newFile = null;
            DiskLruCache.Editor editor = getDiskCache().edit(diskKeyWithSize);
            if (editor != null) {
                try {
                    newFile = editor.getFile(0);
                    // Decodes the full original and center-crops it to width by height before
                    // writing it as the sized entry.
                    Bitmap temp = BitmapFactory.decodeFile(file.getAbsolutePath());
                    temp = CommonUtils.centerCropBitmap(temp, width, height);
                    // The event for the sized copy is posted only after the commit, so its path
                    // names a committed cache file.
                    if (saveBitmapInFile(temp, newFile)) {
                        editor.commit();
                        EventBus.getDefault().post(new UnityImageLoadEvent(url, width, height, newFile.getAbsolutePath()));
                    }
                } finally {
                    editor.abortUnlessCommitted();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            try {
                // Flushes the cache journal on every path through the try, including early
                // returns. Errors from flushing are ignored.
                getDiskCache().flush();
            } catch (Exception ee) {
            }
        }
    }


    /**
     * Blocks until Downloader.download returns and counts the download as successful only when the
     * returned code equals 3. If the URL is already in flight, it returns false at once without
     * waiting for the other download.
     */
    public static boolean downloadUrl(final String url, File targetFile, DownloadListener listener) {
        boolean ret = false;
        if (!addDownloadingUrl(url)) {
            Logger.debug("UnityImageManager with OnDownloadProgress is downloading url=" + url);
        } else {
            Logger.debug("UnityImageManager with OnDownloadProgress downloadUrl url=" + url);
            DownloadError downloadError = Downloader.download(AppContextHolder.getContext(), url,
                    "", targetFile, listener, false, false);
            removeDownloadingUrl(url);
            ret = downloadError.code == 3;
        }
        return ret;
    }


    /**
     * Behaves like the public overload but passes a listener whose callbacks do nothing, since
     * loadImageByUrl uses only the returned result.
     */
    private static boolean downloadUrl(final String url, File targetFile) {
        boolean ret = false;
        if (!addDownloadingUrl(url)) {
            Logger.debug("UnityImageManager is downloading url=" + url);
        } else {
            Logger.debug("UnityImageManager downloadUrl url=" + url);
            DownloadError downloadError = Downloader.download(AppContextHolder.getContext(), url,
                    "", targetFile, new DownloadListener() {
                        @Override
                        public void onCompleted(String filePath) {

                        }


                        @Override
                        public void onDownloaded(long progress, long total) {

                        }

                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void onCanceled() {

                        }
                    }, false, false);
            removeDownloadingUrl(url);
            ret = downloadError.code == 3;
        }
        return ret;
    }


    /**
     * Hashes the URL with MD5 so that any URL becomes a usable cache key. An empty result makes
     * loadImageByUrl give up.
     */
    private static String getDiskKey(String url) {
        return CommonUtils.md5(url);
    }


    /**
     * Writes the bitmap as PNG, for which the quality value of 100 has no effect, and overwrites
     * any existing file. The bitmap is recycled only after a successful compress. A null bitmap
     * returns false without opening the file.
     */
    private static boolean saveBitmapInFile(Bitmap target, File targetFile) {
        boolean ret = false;
        if (target != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(targetFile, false);
                if (target.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    target.recycle();
                    ret = true;
                }
            } catch (Exception e) {
                Logger.logException(e);
            } finally {
                try {
                    if (null != fos) {
                        fos.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }

}
