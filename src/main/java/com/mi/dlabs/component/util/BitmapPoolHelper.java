/*
 * Offers two unrelated utilities: a static recursive routine that writes a file or a directory
 * tree into an open ZipOutputStream, and instance wrappers that borrow and return bitmaps and
 * primitive arrays through Glide pools. Bitmaps always go through the bitmap pool. Without an
 * array pool, the array getters allocate plain arrays and the put methods do nothing.
 */
package com.mi.dlabs.component.util;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.component.log.Logger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BitmapPoolHelper {
    private final BitmapPool bitmapPool;
    @Nullable
    private final ArrayPool arrayPool;

    /**
     * The caller owns the stream and must finish it; an IOException is only logged, so a failure
     * leaves a partial archive and the caller is not told.
     */
    public static void zipFile(ZipOutputStream zipOutputStream, File file, String parenPath, FileFilter filter) {
        String newPath;
        if (parenPath == null) {
            newPath = "";
        } else {
            newPath = parenPath;
        }

        FileInputStream in = null;
        try {
            if (file.isDirectory()) {
                File[] files;
                if (filter != null) {
                    files = file.listFiles(filter);
                } else {
                    files = file.listFiles();

                }
                // Each directory, the root included, gets its own entry ending in the separator;
                // with a null or empty path that entry is just the separator.
                zipOutputStream.putNextEntry(new ZipEntry(newPath + File.separator));
                String subparent;
                if (TextUtils.isEmpty(newPath)) {
                    subparent = "";
                } else {
                    subparent = newPath + File.separator;
                }

                // Directories are skipped here and gathered in the next step, so the filter only
                // decides which plain files go in, and it is passed down to each subdirectory.
                for (int i = 0; files != null && i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        continue;
                    }
                    Logger.info(" zip file : " + files[i].getAbsolutePath() + " file.length == " + files[i].length());
                    // Entry names build on the parent path; e.g. a file a.txt inside a directory
                    // zipped as "logs" is stored as "logs" + separator + "a.txt".
                    zipFile(zipOutputStream, files[i], subparent + files[i].getName(), null);
                }
                File[] files2 = file.listFiles(new ZipDirectoryFilter());
                if (files2 != null) {
                    for (File dir : files2) {
                        zipFile(zipOutputStream, dir, subparent + dir.getName(), filter);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(newPath)) {
                    zipOutputStream.putNextEntry(new ZipEntry(newPath));
                } else {
                    // A single file with no path is stored under the current epoch milliseconds
                    // plus ".txt", whatever its real name is.
                    Date date = new Date();
                    zipOutputStream.putNextEntry(new ZipEntry(String.valueOf(date.getTime()) + ".txt"));
                }

                in = new FileInputStream(file);
                // The file is copied in 1 KB chunks, and the entry is left open here; the next
                // putNextEntry call closes it.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    zipOutputStream.write(buf, 0, len);
                }
            }
        } catch (IOException e) {
            Logger.error("zipFiction failed with exception:" + e.toString());
        } finally {
            AppUtils.closeQuietly(in);
        }
    }

    @NonNull
    public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        // getDirty can hand back a reused bitmap whose old pixels are not cleared, so the caller
        // must overwrite all of it.
        return bitmapPool.getDirty(width, height, config);
    }

    public void putBitmap(Bitmap bitmap) {
        bitmapPool.put(bitmap);
    }

    @NonNull
    public byte[] getByteArray(int len) {
        if (arrayPool == null) {
            return new byte[len];
        }
        // The pooled array may be longer than len, so callers should use len rather than the
        // array's length.
        return arrayPool.get(len, byte[].class);
    }

    public void putByteArray(byte[] array) {
        if (arrayPool != null) {
            arrayPool.put(array);
        }
    }

    @NonNull
    public int[] getIntArray(int len) {
        if (arrayPool == null) {
            return new int[len];
        }
        return arrayPool.get(len, int[].class);
    }

    public void putIntArray(int[] array) {
        if (arrayPool != null) {
            arrayPool.put(array);
        }
    }

    public BitmapPoolHelper(BitmapPool bitmapPool, @Nullable ArrayPool arrayPool) {
        this.bitmapPool = bitmapPool;
        this.arrayPool = arrayPool;
    }
}
