/*
 * Persists DownloadRequest rows through BaseDao and exposes one process-wide instance. A single
 * insert reuses the bulk-insert path with a one-element list. Single delete and update match rows
 * by downloadId, not by the remoteId-plus-downloadType key this class declares.
 */
package com.mi.dlabs.vr.commonbiz.download.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydao.BaseDao;
import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.download.dbhelper.DownloadRequestDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载请求数据访问对象
 */
public class DownloadRequestDao extends BaseDao<DownloadRequest> {
    // where语句
    public static final String CRITERIA_DOWNLOAD_ID = "downloadId =? ";
    /**
     * Created at class initialization, so it binds whatever context AppContextHolder.getContext()
     * returns the first time this class is used.
     */
    private static DownloadRequestDao sInstance = new DownloadRequestDao(
            new DownloadRequestDatabaseHelper(),
            AppContextHolder.getContext());

    public static DownloadRequestDao getInstance() {
        return sInstance;
    }

    public DownloadRequestDao(DatabaseDefinition definition, Context context) {
        super(definition, context);
    }

    @Override
    protected List<String> getLogicalPrimaryKeyColunmName() {
        // Both names must match columns written by DownloadRequest.toContentValues.
        ArrayList<String> list = new ArrayList<>();
        list.add("remoteId");
        list.add("downloadType");
        return list;
    }

    /**
     * 为下载新请求的时候，当数据库存在此记录时，需要更新下载状态。
     * @return 如果有重复的值，是否需要更新(默认要更新)
     */
    @Override
    protected boolean needUpdateWhenExistedInBulkInsert(DownloadRequest dataObject, ContentValues existObvject) {
        return true;
    }

    @Override
    protected DownloadRequest getDataObject(Cursor cursor) {
        return new DownloadRequest(cursor);
    }

    @Override
    protected DownloadRequest getDataObject(ContentValues contentValues) {
        return new DownloadRequest(contentValues);
    }

    public long insert(DownloadRequest download) {
        // Null returns 0 without touching the database; otherwise the result is whatever
        // bulkInsert reports for the single-item list.
        if (download != null) {
            ArrayList<DownloadRequest> list = new ArrayList<>();
            list.add(download);
            return bulkInsert(list);
        }
        return 0;
    }

    public int delete(DownloadRequest download) {
        // E.g. downloadId 42 binds "42" into "downloadId =? "; null deletes nothing and returns 0.
        return download != null ? delete(CRITERIA_DOWNLOAD_ID, new String[]{String.valueOf(download.getDownloadId())}) : 0;
    }

    public int update(DownloadRequest download) {
        // Writes every column from toContentValues into the row with the same downloadId; null
        // returns 0.
        return download != null ? update(download.toContentValues(), CRITERIA_DOWNLOAD_ID, new String[]{String.valueOf(download.getDownloadId())}) : 0;
    }
}
