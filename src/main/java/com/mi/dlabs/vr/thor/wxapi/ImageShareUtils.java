/*
 * Turns an image URL or a drawable resource into square thumbnail bytes under a byte budget.
 * getImageUrlBytes scales the loaded image, picks a JPEG quality and encodes it through
 * bmpToByteArray. It falls back to getDefaultImageBytes, which scales the resource and encodes it
 * as PNG through bmpToByteArrayPNG. Both encoders may recycle the bitmap they are given, so
 * callers must not reuse it.
 */
package com.mi.dlabs.vr.thor.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import java.io.ByteArrayOutputStream;

public class ImageShareUtils {

    /**
     * 将图片的url转成图片的字节数组
     * @param imageUrl 图片url
     * @param defaultResourceId 默认图片的资源id
     * @param thumbSize 缩略图的大小
     * @param maxImageSize  最大的图片字节数
     */
    public static byte[] getImageUrlBytes(String imageUrl, int defaultResourceId, int thumbSize, long maxImageSize) {
        byte[] thumbData = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            Bitmap imageLoaderBitMap = CommonUtils.loadBitmapSync(AppContextHolder.getContext(), imageUrl);
            if (imageLoaderBitMap != null) {
                Bitmap createBitmap = Bitmap.createScaledBitmap(imageLoaderBitMap, thumbSize, thumbSize, true);
                int thumbQuality = 100;
                if (createBitmap.getByteCount() > maxImageSize) {
                    // Quality follows the budget-to-size ratio and is truncated. A scaled bitmap
                    // reporting 90000 bytes (150x150 at 4 bytes per pixel) with a 32768 budget
                    // gives 100*32768/90000 ≈ 36.4, so quality 36. Pixel bytes only approximate
                    // JPEG size, hence the length check below.
                    thumbQuality = (int) (100 * maxImageSize / (float) createBitmap.getByteCount());
                }
                thumbData = bmpToByteArray(createBitmap, thumbQuality, true);

                if (thumbData.length <= maxImageSize) {
                    return thumbData;
                }
            }
        }
        // Reached for an empty URL, a null load or an oversized JPEG. The default image's size is
        // not compared with maxImageSize.
        return getDefaultImageBytes(defaultResourceId, thumbSize);
    }

    // 加载默认的图片并转化成字节数组
    public static byte[] getDefaultImageBytes(int defaultResourceId, int thumbSize) {
        Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), defaultResourceId);
        Bitmap createBitmap = Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, true);
        // The original is recycled once scaled; the scaled bitmap is recycled by the PNG encoder.
        bitmap.recycle();

        return bmpToByteArrayPNG(createBitmap, true);
    }

    /**
     * bitmap 转成 JPEG byteArray
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final int quality, final boolean needRecycle) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * bitmap 转成 PNG byteArray
     */
    public static byte[] bmpToByteArrayPNG(final Bitmap bmp, final boolean needRecycle) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value and output size depends only
        // on the pixels.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
