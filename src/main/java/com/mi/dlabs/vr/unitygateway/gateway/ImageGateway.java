/*
 * Runs image loads and video-thumbnail extraction on the RxJava io scheduler, so each method
 * returns at once and reports its result through IImageLoadCallback on a background thread. Image
 * requests go to UnityImageManager. Video thumbnails are cached as files in AppConfig.TEMP_DIR,
 * named after the url's hash. A cached file is reused, and any failure reports a null path.
 */
package com.mi.dlabs.vr.unitygateway.gateway;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.unitygateway.callback.IImageLoadCallback;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageGateway {

    private static final String TAG = "ImageGateway ";

    public static void loadScaledImageByUrl(final String path, final int w, final int h, final IImageLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> UnityImageManager.getInstance().loadImageByUrl(path, w, h, callback));
    }

    /**
     * Same as loadScaledImageByUrl, with 0 passed for both width and height.
     */
    public static void loadImage(String path, IImageLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> UnityImageManager.getInstance().loadImageByUrl(path, 0, 0, callback));
    }

    //获取视频缩略图
    public static void loadVideoThumbnail(String url, IImageLoadCallback callback) {
        Schedulers.io().scheduleDirect(() -> {
            // The MD5 of the url gives one stable cache name per url, so repeated calls for the
            // same video hit the same file.
            String fileName = CommonUtils.md5(url) + ".jpg";
            File newFile = new File(AppConfig.TEMP_DIR, fileName);
            if (newFile.exists()) {
                if (callback != null) {
                    callback.imageLoadedCompleted(url, newFile.getAbsolutePath());
                }
            } else {
                // A null result means no thumbnail could be made, and the callback then gets a
                // null path.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url,
                        MediaStore.Video.Thumbnails.MINI_KIND);

                if (bitmap != null) {
                    FileOutputStream fos = null;
                    try {
                        // Passing false truncates any existing content instead of appending to it.
                        fos = new FileOutputStream(newFile, false);
                        boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        bitmap.recycle();
                        if (!written) {
                            // Throwing sends a failed compress into the catch, so the partial file
                            // is removed and a null path is reported.
                            throw new IOException("thumbnail not written");
                        }
                        if (callback != null) {
                            callback.imageLoadedCompleted(url, newFile.getAbsolutePath());
                        }
                    } catch (Exception e) {
                        Logger.error("loadVideoThumbnail ", e);
                        // Removing the partial file stops a later call from finding it and
                        // reporting it as a cached thumbnail.
                        newFile.delete();
                        if (callback != null) {
                            callback.imageLoadedCompleted(url, null);
                        }
                    } finally {
                        // Close errors are ignored because the callback has already been told the
                        // outcome.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception ignore) {
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.imageLoadedCompleted(url, null);
                    }
                }
            }
        });
    }
}
