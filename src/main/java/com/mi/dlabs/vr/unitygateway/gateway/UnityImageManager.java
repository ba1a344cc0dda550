/*
 * Serves local image file paths to a Unity-side caller by way of a disk LRU cache, downloading the
 * original image on a miss and, when a positive width and height are given, also caching a
 * center-cropped PNG copy under a size-specific key. loadImageByUrl validates the URL, hashes it
 * into a cache key, tries the cropped entry, then the original entry, downloads into a cache
 * editor's file when needed, and finally crops. The callback receives a file path only on success;
 * failures are only logged. A static set of in-flight URLs keeps the same URL from being
 * downloaded twice at once. The cache is opened lazily on the shared singleton.
 */
package com.mi.dlabs.vr.unitygateway.gateway;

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
import com.mi.dlabs.vr.unitygateway.callback.IImageLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

/**
 * Unity层图片请求处理器（使用disklrucache处理实现）
 */
public class UnityImageManager {

  /**
   * Passed to DiskLruCache.open; VALUE_COUNT of 1 means each entry holds a single file, read back
   * with getFile(0).
   */
  private static final int APP_VERSION = 1;
  private static final int VALUE_COUNT = 1;

  //下载中的任务URL
  private static final HashSet<String> DOWNLOADING_URL_SET = new HashSet<>(32);

  /**
   * Created lazily by getDiskCache and left null if opening failed, so each later call retries the
   * open.
   */
  private DiskLruCache mDiskLruCache;
  private static UnityImageManager sInstance = new UnityImageManager();

  public static UnityImageManager getInstance(){
    return sInstance;
  }

  private UnityImageManager() {
  }

  /**
   * 添加下载任务URL
   *
   * @param url 下载链接
   */
  public static boolean addDownloadingUrl(String url) {
    // Set.add returns false when the URL is already present, which the downloadUrl methods treat
    // as a download already in progress.
    synchronized (DOWNLOADING_URL_SET) {
      return DOWNLOADING_URL_SET.add(url);
    }
  }

  /**
   * 删除下载任务URL
   *
   * @param url 下载链接
   */
  public static void removeDownloadingUrl(String url) {
    synchronized (DOWNLOADING_URL_SET) {
      DOWNLOADING_URL_SET.remove(url);
    }
  }

  /**
   * 判断当前job是否在下载
   *
   * @param url 下载链接
   */
  public static boolean isDownloadingUrl(String url) {
    synchronized (DOWNLOADING_URL_SET) {
      return DOWNLOADING_URL_SET.contains(url);
    }
  }

  /**
   * 获取磁盘缓存实例
   *
   * @return 缓存实例
   */
  private synchronized DiskLruCache getDiskCache() {
    // Synchronized so that only one thread opens the cache; the size cap is 500 × 1024 × 1024 =
    // 524,288,000 bytes.
    try {
      if (mDiskLruCache == null) {
        mDiskLruCache = DiskLruCache.open(new File(AppConfig.UNITY_IMG_CACHE_DIR), APP_VERSION,
            VALUE_COUNT, 500 * 1024 * 1024);
      }
    } catch (IOException e) {
      // On failure the method returns null, which loadImageByUrl checks before doing anything
      // else.
      Logger.logException(e);
    }
    return mDiskLruCache;
  }


  /**
   * 通过URL加载本地图片
   *
   * @param url              请求链接
   * @param width            裁剪宽度
   * @param height           裁剪高度
   * @param loadCallback     加载回调
   */
  public void loadImageByUrl(String url, int width, int height, IImageLoadCallback loadCallback) {

    if (getDiskCache() == null) {
      Logger.log("UnityImageManager loadImageByUrl, getDiskCache() is null");
      return;
    }

    if (TextUtils.isEmpty(url)) {
      Logger.log("UnityImageManager loadImageByUrl, url is empty");
      return;
    }

    // The trim applies only to this check; the key below is built from the untrimmed URL.
    if (!url.trim().startsWith("http")) {
      Logger.log("UnityImageManager loadImageByUrl, is not http url");
      return;
    }

    String key = getDiskKey(url);
    if (TextUtils.isEmpty(key)) {
      Logger.log("UnityImageManager loadImageByUrl, diskKey generate fail");
      return;
    }

    // With key "abc", width 200 and height 100, this gives "abc_200_100". It is built for any size
    // but is only used when both sizes are positive.
    String newKey = key + "_" + width + "_" + height;

    //直接在缓存directory中查找
    if(width > 0 && height > 0) {
      try {
        DiskLruCache.Value clipSnapshot = getDiskCache().get(newKey);
        if (clipSnapshot != null) {
          File file = clipSnapshot.getFile(0);
          if (file != null && file.exists()) {
            if (loadCallback != null) {
              loadCallback.imageLoadedCompleted(url, file.getAbsolutePath());
            }
            return;
          }
        }
      }catch (IOException e){
        Logger.logException(e);
      }
    }

    try {
      DiskLruCache.Value snapshot = getDiskCache().get(key);
      if (snapshot == null) {
        //如果缓存不存在，先去下载图片
        DiskLruCache.Editor editor = getDiskCache().edit(key);
        if (editor != null) {
          try {
            File file = editor.getFile(0);
            // The download only targets a file that does not exist yet, and the entry is committed
            // only when downloadUrl reports success.
            if (file != null && !file.exists()) {
              if (downloadUrl(url, file)) {
                editor.commit();
              }
            }
          } finally {
            // Discards the partly written file when the download failed, was skipped as a
            // duplicate, or threw.
            editor.abortUnlessCommitted();
          }
        }
      }

      // Re-read because the entry may have just been committed. If it is still missing, the method
      // returns without calling the callback.
      snapshot = getDiskCache().get(key);
      if (snapshot == null) {
        return;
      }

      File file = snapshot.getFile(0);
      if (file == null || !file.exists()) {
        return;
      }

      // Decodes the full original, center-crops it to width × height, and saves it as the cropped
      // entry; the callback gets the cropped path.
      if(width >0 && height > 0){
        DiskLruCache.Editor editor = getDiskCache().edit(newKey);
        if(editor != null){
          try {
            File newFile = editor.getFile(0);
            Bitmap originBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if(saveBitmapInFile(CommonUtils.centerCropBitmap(originBitmap, width, height), newFile)){
              editor.commit();
              if (loadCallback != null) {
                loadCallback.imageLoadedCompleted(url, newFile.getAbsolutePath());
              }
              return;
            }
          } finally {
            editor.abortUnlessCommitted();
          }
        }
        // When cropping or saving fails, no callback is made, not even with the original file's
        // path.
        return;
      }

      if (loadCallback != null) {
        loadCallback.imageLoadedCompleted(url, file.getAbsolutePath());
      }
    } catch (Exception e) {
      Logger.logException(e);
    } finally {
      try {
        // The journal is flushed after every call, and any error from the flush is ignored.
        getDiskCache().flush();
      } catch (Exception e) {
      }
    }

  }

  /**
   * 下载图片逻辑
   *
   * @param urlString 下载链接
   * @return 是否下载成功
   */
  public static boolean downloadUrl(String urlString, File destFile,
      DownloadListener onDownloadProgress) {
    // A URL already in flight is not waited on; the call returns false at once.
    if (!addDownloadingUrl(urlString)) {
      Logger.log("UnityImageManager with OnDownloadProgress is downloading url=" + urlString);
    } else {
      Logger.log("UnityImageManager with OnDownloadProgress downloadUrl url=" + urlString);
      DownloadError downloadError = Downloader
          .download(AppContextHolder.getContext(), urlString, "", destFile, onDownloadProgress, false,
              false);
      removeDownloadingUrl(urlString);
      // Only DownloadError code 3 counts as success. The URL is removed from the in-flight set
      // first so that it can be requested again.
      return downloadError.code == 3;
    }
    return false;
  }

  /**
   * 下载图片逻辑
   *
   * @param urlString 下载链接
   * @return 是否下载成功
   */
  private static boolean downloadUrl(String urlString, File destFile) {
    if (!addDownloadingUrl(urlString)) {
      Logger.log("UnityImageManager is downloading url=" + urlString);
    } else {
      Logger.log("UnityImageManager downloadUrl url=" + urlString);
      DownloadError downloadError = Downloader
          .download(AppContextHolder.getContext(), urlString, "", destFile, new DownloadListener() {
        @Override
        public final void onDownloaded(long writeBytes, long totalBytes) {
        }

        @Override
        public final void onFailed() {
        }

        @Override
        public final void onCompleted(String filePath) {
        }

        @Override
        public final void onCanceled() {
        }
      }, false, false);
      removeDownloadingUrl(urlString);
      return downloadError.code == 3;
    }
    return false;
  }

  /**
   * 依据ImageUrl，返回缓存存储时磁盘的key
   *
   * @param url 图片链接
   * @return 磁盘的key
   */
  private static String getDiskKey(String url) {
    // The URL is hashed with CommonUtils.md5; an empty result is rejected by loadImageByUrl.
    return CommonUtils.md5(url);
  }

  /**
   * 将图片存入指定文件中
   *
   * @param bitmap   图片
   * @param saveFile 目标文件
   */
  private static boolean saveBitmapInFile(Bitmap bitmap, File saveFile) {
    if (bitmap == null) {
      return false;
    }
    boolean result = false;
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(saveFile, false);
      // PNG is lossless, so the quality value 100 has no effect. The bitmap is recycled only when
      // compress succeeds.
      if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
        bitmap.recycle();
        result = true;
      }
    } catch (Exception e) {
      Logger.logException(e);
    } finally {
      if (fos != null) {
        try {
          // Errors on close are ignored, so the result reflects only whether compress succeeded.
          fos.close();
        } catch (Exception e1) {
        }
      }
    }
    return result;
  }


}
