package com.mi.dlabs.component.downloadmanager;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.mi.dlabs.component.downloadmanager.request.DownloadRequestBuilder;

/**
 * The app's handle on its downloads, kept by {@link DownloadProvider} and run by
 * {@link DownloadService}. It works through a ContentResolver, so it can be used from any process
 * of the app.
 * <p>
 * A download is enqueued paused and runs only once started. Rows have the columns "_id",
 * "status", "reason", "bytes_so_far" and "total_size" among others; status is 1 pending, 2
 * running, 4 paused, 8 successful or 16 failed, as in android.app.DownloadManager. A paused row
 * gives its cause in "reason": 2 waiting for network, 4 insufficient space, 6 paused by the app
 * (including enqueued and not started yet). When a download ends, successful or failed,
 * "com.mi.dlabs.downloads.intent.action.DOWNLOAD_COMPLETE" is sent to the enqueuing package with
 * its id as the long extra "extra_download_id".
 */
public class DownloadManager {

    private final ContentResolver mResolver;
    private final String mPackageName;

    /**
     * @param packageName the package that receives the broadcasts about downloads enqueued here
     */
    public DownloadManager(ContentResolver resolver, String packageName) {
        mResolver = resolver;
        mPackageName = packageName;
    }

    /**
     * Adds the download, paused until {@link #startDownload(long)}. Returns its id, or -1 when it
     * could not be stored.
     */
    public long enqueue(DownloadRequestBuilder request) {
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_URI, request.getUri() == null ? null : request.getUri().toString());
        values.put(Downloads.COLUMN_LOCAL_URI,
                request.getDestinationUri() == null ? null : request.getDestinationUri().toString());
        values.put(Downloads.COLUMN_TITLE, request.getTitle() == null ? null : request.getTitle().toString());
        values.put(Downloads.COLUMN_VISIBLE, request.isVisibleInDownloadsUi() ? 1 : 0);
        values.put(Downloads.COLUMN_PACKAGE, mPackageName);
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PAUSED);
        values.put(Downloads.COLUMN_REASON, Downloads.PAUSED_BY_APP);
        values.put(Downloads.COLUMN_BYTES_SO_FAR, 0L);
        values.put(Downloads.COLUMN_TOTAL_SIZE, -1L);
        Uri row = mResolver.insert(DownloadConfig.getContentUri(), values);
        return row == null ? -1L : ContentUris.parseId(row);
    }

    /**
     * Starts an enqueued download. Like resuming, it affects only a paused row.
     */
    public void startDownload(long id) {
        resumeDownload(id);
    }

    /**
     * Lets paused downloads run again; each continues from the bytes already written. Rows that
     * are not paused are left as they are.
     */
    public void resumeDownload(long... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PENDING);
        values.put(Downloads.COLUMN_REASON, 0);
        mResolver.update(DownloadConfig.getContentUri(), values,
                Downloads.idSelection(ids) + " AND " + Downloads.COLUMN_STATUS + "=?",
                Downloads.concat(Downloads.idArgs(ids), new String[]{String.valueOf(Downloads.STATUS_PAUSED)}));
    }

    /**
     * Pauses pending and running downloads (reason 6); the bytes written so far are kept. Other
     * rows are left as they are.
     */
    public void pauseDownload(long... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Downloads.COLUMN_STATUS, Downloads.STATUS_PAUSED);
        values.put(Downloads.COLUMN_REASON, Downloads.PAUSED_BY_APP);
        mResolver.update(DownloadConfig.getContentUri(), values,
                Downloads.idSelection(ids) + " AND " + Downloads.COLUMN_STATUS + " IN (?,?)",
                Downloads.concat(Downloads.idArgs(ids), new String[]{
                        String.valueOf(Downloads.STATUS_PENDING), String.valueOf(Downloads.STATUS_RUNNING)}));
    }

    /**
     * Cancels the downloads and deletes their rows and their files. Returns the number of rows
     * removed.
     */
    public int remove(long... ids) {
        if (ids == null || ids.length == 0) {
            return 0;
        }
        return mResolver.delete(DownloadConfig.getContentUri(), Downloads.idSelection(ids), Downloads.idArgs(ids));
    }

    /**
     * Rows of the downloads the query selects, or null when the provider cannot be reached. The
     * caller closes the cursor.
     */
    public Cursor query(Query query) {
        return mResolver.query(DownloadConfig.getContentUri(), null, query.mSelection, query.mSelectionArgs,
                Downloads.COLUMN_ID);
    }

    /**
     * Selects the downloads {@link #query(Query)} returns; all of them unless filtered.
     */
    public static class Query {
        private String mSelection;
        private String[] mSelectionArgs;

        /**
         * Only the downloads with these ids.
         */
        public Query setFilterById(long... ids) {
            mSelection = Downloads.idSelection(ids);
            mSelectionArgs = Downloads.idArgs(ids);
            return this;
        }
    }
}
