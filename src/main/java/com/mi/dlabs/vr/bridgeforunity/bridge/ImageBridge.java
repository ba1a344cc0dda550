/*
 * Loads images for the Unity side and reports each result as an ImageLoadEvent on the default
 * EventBus, keyed by the URL or file path the caller passed. loadScaledImageByUrl hands the work
 * to UnityImageManager on the image pool. loadImage starts a Glide load, and BitmapTarget turns
 * the bitmap into PNG bytes. loadVideoThumbnail caches a thumbnail file in AppConfig.TEMP_DIR and
 * reports its path instead of bytes. In loadImage and loadVideoThumbnail, a failure is reported as
 * an event with zero size and no data, not as an exception.
 */
package com.mi.dlabs.vr.bridgeforunity.bridge;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.bridgeforunity.event.ImageLoadEvent;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageBridge {

    private static final String TAG = "ImageBridge";

    public static void loadScaledImageByUrl(final String furl, final int fReqWidth, final int fReqHeight) {
        ThreadPools.submitImage(new Runnable() {
            @Override
            public void run() {
                UnityImageManager.getInstance().loadImageByUrl(furl, fReqWidth, fReqHeight);
            }
        });
    }

    public static void loadImage(final String furl) {
        // Posted to the main handler so the Glide load starts on the main thread, whatever thread
        // calls this.
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.loadBitmapInto(AppContextHolder.getContext(), furl, new BitmapTarget(furl));
            }
        });
    }

    /**
     * Keeps the requested URL so the event can be matched to its request, since the bitmap carries
     * no URL.
     */
    static class BitmapTarget extends SimpleTarget<Bitmap> {

        private String url;

        public BitmapTarget(String url) {
            this.url = url;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
            Logger.debug(TAG + " onResourceReady() url=" + url);
            byte[] data = null;
            int width = 0, height = 0;
            // A null bitmap still posts an event, with null data, a 0 by 0 size and an empty path.
            if (resource != null) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();

                // The posted bytes are an encoded PNG, not raw pixels; PNG is lossless, so the
                // quality value 100 has no effect.
                resource.compress(Bitmap.CompressFormat.PNG, 100, os);
                data = os.toByteArray();
                Logger.debug(TAG + " onResourceReady data.length=" + data.length + ", resource byteCount=" + resource.getByteCount());
                width = resource.getWidth();
                height = resource.getHeight();
            }

            EventBus.getDefault().post(new ImageLoadEvent(url, data, width, height, ""));
        }
    }

    public static void loadVideoThumbnail(final String fpath) {
        ThreadPools.submitIo(new Runnable() {
            @Override
            public void run() {
                // The file name is the MD5 of the path, so the same video always maps to the same
                // file and a later call reuses it.
                String imageName = CommonUtils.md5(fpath) + ".jpg";
                File file = new File(AppConfig.TEMP_DIR, imageName);
                if (file.exists()) {
                    // Cache hit: only the path is reported, with width and height 0 because the
                    // file is not decoded.
                    EventBus.getDefault().post(new ImageLoadEvent(fpath, null, 0, 0, file.getAbsolutePath()));
                } else {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(fpath, android.provider.MediaStore.Video.Thumbnails.MINI_KIND);
                    if (bitmap != null) {
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file,false);
                            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // Width and height are read before the bitmap is recycled.
                            bitmap.recycle();
                            if (!saved) {
                                // A failed encode goes to the catch block, which deletes the
                                // partial file so the next call does not treat it as a cache hit.
                                throw new IOException("thumbnail encode failed");
                            }
                            EventBus.getDefault().post(new ImageLoadEvent(fpath, null, width, height, file.getAbsolutePath()));
                        } catch (Exception e) {
                            Logger.error("loadVideoThumbnail ", e);
                            file.delete();
                            // The failure event carries a null path, unlike the empty path that
                            // BitmapTarget posts.
                            EventBus.getDefault().post(new ImageLoadEvent(fpath, null, 0, 0,null));
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {
                        // No thumbnail could be made, so the event has zero size and a null path,
                        // as in the failure case.
                        EventBus.getDefault().post(new ImageLoadEvent(fpath, null, 0, 0,null));
                    }
                }
            }
        });
    }
}
