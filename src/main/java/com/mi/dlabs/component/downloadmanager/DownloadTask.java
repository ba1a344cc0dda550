package com.mi.dlabs.component.downloadmanager;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.bumptech.glide.CommonUtils;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.component.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Transfers one download of {@link DownloadService}. It takes the row from pending to running,
 * continues the partial file of a download that was stopped with a Range request, writes progress about once a second, and ends
 * the row as successful, failed or paused. Every status change after the start is made only while
 * the row is still running, so a pause or removal by the app wins: the task notices it at its
 * next progress write and stops, and deletes the file if the row is gone.
 */
final class DownloadTask implements Runnable {

    private static final long PROGRESS_INTERVAL_NS = 1000000000L;

    private final DownloadService mService;
    private final long mId;
    private final Uri mRowUri;

    private String mUrl;
    private String mLocalUri;
    private String mTitle;
    private boolean mVisible;
    private String mPackage;
    private long mBytesSoFar;
    private long mTotalSize;

    DownloadTask(DownloadService service, long id) {
        mService = service;
        mId = id;
        mRowUri = ContentUris.withAppendedId(DownloadConfig.getContentUri(), id);
    }

    @Override
    public void run() {
        try {
            if (readRow() && claim()) {
                download();
            }
        } finally {
            mService.cancelProgress(mId);
            mService.onTaskFinished(mId);
        }
    }

    private boolean readRow() {
        Cursor cursor = mService.getContentResolver().query(mRowUri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            mUrl = cursor.getString(cursor.getColumnIndexOrThrow(Downloads.COLUMN_URI));
            mLocalUri = cursor.getString(cursor.getColumnIndexOrThrow(Downloads.COLUMN_LOCAL_URI));
            mTitle = cursor.getString(cursor.getColumnIndexOrThrow(Downloads.COLUMN_TITLE));
            mVisible = cursor.getInt(cursor.getColumnIndexOrThrow(Downloads.COLUMN_VISIBLE)) != 0;
            mPackage = cursor.getString(cursor.getColumnIndexOrThrow(Downloads.COLUMN_PACKAGE));
            mBytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow(Downloads.COLUMN_BYTES_SO_FAR));
            mTotalSize = cursor.getLong(cursor.getColumnIndexOrThrow(Downloads.COLUMN_TOTAL_SIZE));
            return true;
        } finally {
            cursor.close();
        }
    }

    /**
     * Marks the row running; false when it was paused or removed meanwhile.
     */
    private boolean claim() {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_RUNNING);
        values.put(Downloads.COLUMN_REASON, 0);
        return mService.getContentResolver().update(mRowUri, values, Downloads.COLUMN_STATUS + " IN (?,?)",
                new String[]{String.valueOf(Downloads.STATUS_PENDING), String.valueOf(Downloads.STATUS_RUNNING)}) > 0;
    }

    private void download() {
        String path = mLocalUri == null ? null : Uri.parse(mLocalUri).getPath();
        if (path == null) {
            fail(Downloads.ERROR_FILE_ERROR);
            return;
        }
        File file = new File(path);
        // Only a file this row has written to is continued; a fresh row overwrites whatever is
        // there.
        long offset = mBytesSoFar > 0 && file.exists() ? file.length() : 0L;

        Request.Builder request = new Request.Builder().url(mUrl);
        if (offset > 0) {
            request.header("Range", "bytes=" + offset + "-");
        }
        Response response;
        try {
            response = mService.getClient().newCall(request.build()).execute();
        } catch (IOException e) {
            onTransferError(offset);
            return;
        }
        try {
            ResponseBody body = response.body();
            int code = response.code();
            boolean append;
            long total;
            if (code == 206 && offset > 0) {
                append = true;
                long length = body.contentLength();
                total = length < 0 ? -1L : offset + length;
            } else if (code == 200) {
                // The server sent the whole file, so any partial file is written again.
                append = false;
                offset = 0L;
                total = body.contentLength();
            } else if (code == 416 && offset > 0 && offset == rangeTotal(response, mTotalSize)) {
                // Everything was written before the row was last stopped.
                succeed(offset);
                return;
            } else {
                fail(code);
                return;
            }

            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            if (total > 0 && dir != null && dir.getUsableSpace() < total - offset) {
                pauseForSpace(false, offset, total);
                return;
            }
            transfer(body.byteStream(), file, append, offset, total);
        } finally {
            response.close();
        }
    }

    private void transfer(InputStream in, File file, boolean append, long offset, long total) {
        OutputStream out;
        try {
            out = new FileOutputStream(file, append);
        } catch (IOException e) {
            fail(Downloads.ERROR_FILE_ERROR);
            return;
        }
        long written = offset;
        long lastProgress = System.nanoTime();
        if (mVisible) {
            mService.showProgress(mId, mTitle, written, total);
        }
        byte[] buffer = new byte[16 * 1024];
        try {
            while (true) {
                int read;
                try {
                    read = in.read(buffer);
                } catch (IOException e) {
                    AppUtils.closeQuietly(out);
                    onTransferError(written);
                    return;
                }
                if (read == -1) {
                    break;
                }
                try {
                    out.write(buffer, 0, read);
                } catch (IOException e) {
                    AppUtils.closeQuietly(out);
                    onWriteError(e, written, total);
                    return;
                }
                written += read;

                if (mService.isDestroyed() || Thread.currentThread().isInterrupted()) {
                    // The row stays running, so the next start of the service continues it.
                    AppUtils.closeQuietly(out);
                    writeProgress(written, total);
                    return;
                }
                long now = System.nanoTime();
                if (now - lastProgress >= PROGRESS_INTERVAL_NS) {
                    lastProgress = now;
                    if (!writeProgress(written, total)) {
                        AppUtils.closeQuietly(out);
                        onStopped(file, written);
                        return;
                    }
                    if (mVisible) {
                        mService.showProgress(mId, mTitle, written, total);
                    }
                }
            }
            try {
                out.close();
            } catch (IOException e) {
                onWriteError(e, written, total);
                return;
            }
        } finally {
            AppUtils.closeQuietly(out);
        }

        if (total >= 0 && written != total) {
            // The connection ended before the announced length.
            onTransferError(written);
            return;
        }
        if (!succeed(written)) {
            onStopped(file, written);
        }
    }

    /**
     * The resource length after the slash of a 416 answer's Content-Range header, or known when
     * the header gives none.
     */
    private static long rangeTotal(Response response, long known) {
        String contentRange = response.header("Content-Range");
        int slash = contentRange == null ? -1 : contentRange.lastIndexOf('/');
        if (slash >= 0) {
            try {
                return Long.parseLong(contentRange.substring(slash + 1).trim());
            } catch (NumberFormatException e) {
                // "*" or malformed: fall back to the known size
            }
        }
        return known;
    }

    /**
     * Stores the progress; false when the row is no longer running.
     */
    private boolean writeProgress(long written, long total) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_BYTES_SO_FAR, written);
        values.put(Downloads.COLUMN_TOTAL_SIZE, total);
        return updateIfRunning(values);
    }

    private boolean succeed(long size) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_SUCCESSFUL);
        values.put(Downloads.COLUMN_REASON, 0);
        values.put(Downloads.COLUMN_BYTES_SO_FAR, size);
        values.put(Downloads.COLUMN_TOTAL_SIZE, size);
        if (!updateIfRunning(values)) {
            return false;
        }
        mService.sendDownloadBroadcast(Downloads.ACTION_DOWNLOAD_COMPLETE, mId, mPackage);
        return true;
    }

    private void fail(int reason) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_FAILED);
        values.put(Downloads.COLUMN_REASON, reason);
        if (updateIfRunning(values)) {
            mService.sendDownloadBroadcast(Downloads.ACTION_DOWNLOAD_COMPLETE, mId, mPackage);
        }
    }

    /**
     * A failed request or read: waits for the network when there is none, and fails otherwise.
     */
    private void onTransferError(long written) {
        if (mService.isDestroyed()) {
            // Interrupted by the service stopping: the row stays running and is continued on the
            // next start.
            ContentValues values = new ContentValues();
            values.put(Downloads.COLUMN_BYTES_SO_FAR, written);
            updateIfRunning(values);
            return;
        }
        if (CommonUtils.isNetworkAvailable(mService)) {
            fail(Downloads.ERROR_HTTP_DATA_ERROR);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PAUSED);
        values.put(Downloads.COLUMN_REASON, Downloads.PAUSED_WAITING_FOR_NETWORK);
        values.put(Downloads.COLUMN_BYTES_SO_FAR, written);
        updateIfRunning(values);
    }

    private void onWriteError(IOException e, long written, long total) {
        String message = e.getMessage();
        if (message != null && message.contains("ENOSPC")) {
            pauseForSpace(true, written, total);
        } else {
            Logger.error("DownloadTask " + mId + " cannot write its file", e);
            fail(Downloads.ERROR_FILE_ERROR);
        }
    }

    /**
     * Pauses the download for lack of space and tells the app. A write that already failed with
     * ENOSPC is reported first.
     */
    private void pauseForSpace(boolean writeFailed, long written, long total) {
        if (writeFailed) {
            mService.sendDownloadBroadcast(Downloads.ACTION_DOWNLOADING_ENOSPC, mId, mPackage);
        }
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PAUSED);
        values.put(Downloads.COLUMN_REASON, Downloads.PAUSED_INSUFFICIENT_SPACE);
        values.put(Downloads.COLUMN_BYTES_SO_FAR, written);
        values.put(Downloads.COLUMN_TOTAL_SIZE, total);
        if (updateIfRunning(values)) {
            mService.sendDownloadBroadcast(Downloads.ACTION_PAUSE_DUE_TO_INSUFFICIENT_SPACE, mId, mPackage);
        }
    }

    /**
     * The row was paused or removed by the app while this task ran. A paused row gets the bytes
     * written up to now; a removed row's file goes too, since the provider may have deleted it
     * before this task wrote its last bytes.
     */
    private void onStopped(File file, long written) {
        Cursor cursor = mService.getContentResolver().query(mRowUri, new String[]{Downloads.COLUMN_ID},
                null, null, null);
        boolean exists = false;
        if (cursor != null) {
            try {
                exists = cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }
        if (!exists) {
            file.delete();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_BYTES_SO_FAR, written);
        mService.getContentResolver().update(mRowUri, values, null, null);
    }

    private boolean updateIfRunning(ContentValues values) {
        return mService.getContentResolver().update(mRowUri, values, Downloads.COLUMN_STATUS + "=?",
                new String[]{String.valueOf(Downloads.STATUS_RUNNING)}) > 0;
    }
}
