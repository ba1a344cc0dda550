/*
 * Defines the schema of the download-request SQLite table and migrates older databases to version
 * 4. The constructor builds the column list and four single-column indexes and registers them with
 * the base definition, which reports the database name and version through the two getters.
 * onUpgrade adds whichever columns and indexes the stored version lacks. For version 1 databases
 * it then rewrites existing rows so their extra status and package name are copied into the new
 * columns.
 */
package com.mi.dlabs.vr.commonbiz.download.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.component.mydao.schema.IndexInfo;
import com.mi.dlabs.component.mydao.schema.TableInfo;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;

/**
 * The column types and defaults given here should match the ones used in onUpgrade, so that a
 * fresh install and an upgraded database end up with the same table.
 */
public class DownloadRequestDatabaseHelper extends DatabaseDefinition {

    public static final String TABLE_NAME_DOWNLOAD = "vr_download";
    public static final String COLUMN_REMOTE_ID = "remoteId";
    public static final String COLUMN_DOWNLOAD_ID = "downloadId";
    public static final String COLUMN_DOWNLOAD_TYPE = "downloadType";
    public static final String COLUMN_DOWNLOAD_STATUS = "downloadStatus";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_TOTAL_SIZE = "totalSize";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_LOCAL_PATH = "localPath";
    public static final String COLUMN_CREATE_TIME = "createTime";
    public static final String COLUMN_COMPLETED_TIME = "completedTime";
    public static final String COLUMN_THUMBNAIL_URL_2D = "thumbnailUrl";
    public static final String COLUMN_THUMBNAIL_URL_3D = "thumbnailUrl3d";
    public static final String COLUMN_FILE_EXTENSION = "fileExtension";
    public static final String COLUMN_EXTAR_DATA = "extraData";
    public static final String COLUMN_DOWNLOAD_DEVICE_TYPE = "downloadDeviceType";
    public static final String COLUMN_DOWNLOAD_DEVICE_ID = "downloadDeviceId";
    public static final String COLUMN_DOWNLOAD_EXTRA_STATUS = "extraStatus";
    public static final String COLUMN_DOWNLOAD_PACKAGE = "package";
    public static final String COLUMN_DOWNLOAD_VERSION_CODE = "versionCode";

    private static final String DATABASE_NAME = "VRDownload.db";
    /**
     * Raising this number makes onUpgrade run with the old value as fromVersion, so a matching
     * branch has to be added there.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Indexes go on downloadId, remoteId, extraStatus and package, the columns that rows are
     * looked up by; the download row update below matches on downloadId.
     */
    public DownloadRequestDatabaseHelper() {
        TableInfo tableInfo = new TableInfo(TABLE_NAME_DOWNLOAD);
        tableInfo.addColumn(COLUMN_REMOTE_ID, " INTEGER DEFAULT 0 ");
        tableInfo.addColumn(COLUMN_DOWNLOAD_ID, " INTEGER DEFAULT 0 ");
        tableInfo.addColumn(COLUMN_DOWNLOAD_TYPE, " INTEGER DEFAULT 1");
        tableInfo.addColumn(COLUMN_DOWNLOAD_STATUS, " INTEGER DEFAULT 1");
        tableInfo.addColumn(COLUMN_TITLE, " TEXT ");
        tableInfo.addColumn(COLUMN_TOTAL_SIZE, " INTEGER DEFAULT 0 ");
        tableInfo.addColumn(COLUMN_URL, " TEXT ");
        tableInfo.addColumn(COLUMN_LOCAL_PATH, " TEXT ");
        tableInfo.addColumn(COLUMN_CREATE_TIME, " INTEGER DEFAULT 0 ");
        tableInfo.addColumn(COLUMN_COMPLETED_TIME, " INTEGER DEFAULT 0 ");
        tableInfo.addColumn(COLUMN_THUMBNAIL_URL_2D, " TEXT ");
        tableInfo.addColumn(COLUMN_THUMBNAIL_URL_3D, " TEXT ");
        tableInfo.addColumn(COLUMN_FILE_EXTENSION, " TEXT ");
        tableInfo.addColumn(COLUMN_EXTAR_DATA, " TEXT ");
        tableInfo.addColumn(COLUMN_DOWNLOAD_DEVICE_TYPE, " INTEGER DEFAULT 2");
        tableInfo.addColumn(COLUMN_DOWNLOAD_DEVICE_ID, " TEXT ");
        tableInfo.addColumn(COLUMN_DOWNLOAD_EXTRA_STATUS, " INTEGER DEFAULT 0 ");
        tableInfo.addColumn(COLUMN_DOWNLOAD_PACKAGE, " TEXT ");
        tableInfo.addColumn(COLUMN_DOWNLOAD_VERSION_CODE, " INTEGER DEFAULT 0 ");

        // The index names are reused literally in the create-index statements in onUpgrade.
        IndexInfo indexInfo = new IndexInfo("single_index_downloadId");
        indexInfo.addColumn(COLUMN_DOWNLOAD_ID);
        tableInfo.addIndex(indexInfo);

        indexInfo = new IndexInfo("single_index_remoteId");
        indexInfo.addColumn(COLUMN_REMOTE_ID);
        tableInfo.addIndex(indexInfo);

        indexInfo = new IndexInfo("single_index_extraStatus");
        indexInfo.addColumn(COLUMN_DOWNLOAD_EXTRA_STATUS);
        tableInfo.addIndex(indexInfo);

        indexInfo = new IndexInfo("single_index_package");
        indexInfo.addColumn(COLUMN_DOWNLOAD_PACKAGE);
        tableInfo.addIndex(indexInfo);

        // Nothing reaches the base definition until this call, so a table or index built above but
        // not passed here would not be part of the schema.
        addTableProperty(tableInfo);
    }


    @Override
    public int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }


    // Copies extra status and package name of existing rows into their own columns
    private void updateV1ToV2(SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            // The query selects the column names of the table definition, so every column that
            // definition declares must already exist, or it throws and the catch below only logs.
            cursor = database.query(TABLE_NAME_DOWNLOAD, getFirstTableProperty().getColumnNames(), "_id>0", null, null, null, null, null);
            // A null cursor or an empty table leaves nothing to migrate.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            do {
                // Each row is turned into a request object, so the copy is done by its setters and
                // toContentValues, not by SQL.
                DownloadRequest request = new DownloadRequest(cursor);
                String packageName = request.getExtraData().getPackageName();
                boolean changeFlag = false;
                // A row is rewritten only if it has a nonzero extra status or a non-empty package
                // name in its extra data; other rows are left as they are.
                if (request.getExtraStatus() != 0) {
                    request.setExtraStatus(request.getExtraStatus());
                    changeFlag = true;
                }
                if (!TextUtils.isEmpty(packageName)) {
                    request.setPackageName(packageName);
                    changeFlag = true;
                }
                if (changeFlag) {
                    ContentValues values = request.toContentValues();
                    // The update finds rows by downloadId, not by the _id used in the query.
                    database.update(TABLE_NAME_DOWNLOAD, values, "downloadId =? ", new String[] { String.valueOf(request.getDownloadId()) });
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            // An exception stops the loop, so rows after the failing one are not migrated, while
            // columns that were already added stay.
            Logger.logException(e);
        } finally {
            // The cursor is closed on every path, including the early return for an empty table.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Only one branch runs, chosen by the exact fromVersion, so each branch adds everything that
     * version lacks up to version 4. For example, from version 2 it adds thumbnailUrl3d and
     * versionCode. Any other fromVersion does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int fromVersion, int toVersion) {
        if (fromVersion == 1) {
            CommonUtils.addColumn(sqLiteDatabase, TABLE_NAME_DOWNLOAD, COLUMN_DOWNLOAD_DEVICE_TYPE, " INTEGER DEFAULT 2");
            CommonUtils.addColumn(sqLiteDatabase, TABLE_NAME_DOWNLOAD, COLUMN_DOWNLOAD_DEVICE_ID, " TEXT ");
            CommonUtils.addColumn(sqLiteDatabase, TABLE_NAME_DOWNLOAD, COLUMN_DOWNLOAD_EXTRA_STATUS, " INTEGER DEFAULT 0 ");
            CommonUtils.addColumn(sqLiteDatabase, TABLE_NAME_DOWNLOAD, COLUMN_DOWNLOAD_PACKAGE, " TEXT ");
            CommonUtils.addColumn(sqLiteDatabase, TABLE_NAME_DOWNLOAD, COLUMN_THUMBNAIL_URL_3D, " TEXT ");
            // These index statements use the same names and columns as the indexes declared in the
            // constructor.
            CommonUtils.safeExecSql(sqLiteDatabase, "create index single_index_package on vr_download(package)");
            CommonUtils.safeExecSql(sqLiteDatabase, "create index single_index_extraStatus on vr_download(extraStatus)");
            // versionCode is added before the row migration because that query selects it along
            // with the other defined columns.
            CommonUtils.addColumn(sqLiteDatabase, TABLE_NAME_DOWNLOAD, COLUMN_DOWNLOAD_VERSION_CODE, " INTEGER DEFAULT 0 ");
            // The data copy runs last, when all new columns exist and can take the values.
            updateV1ToV2(sqLiteDatabase);
        } else if (fromVersion == 2) {
            CommonUtils.addColumn(sqLiteDatabase, TABLE_NAME_DOWNLOAD, COLUMN_THUMBNAIL_URL_3D, " TEXT ");
            CommonUtils.addColumn(sqLiteDatabase, TABLE_NAME_DOWNLOAD, COLUMN_DOWNLOAD_VERSION_CODE, " INTEGER DEFAULT 0 ");
        } else if (fromVersion == 3) {
            CommonUtils.addColumn(sqLiteDatabase, TABLE_NAME_DOWNLOAD, COLUMN_DOWNLOAD_VERSION_CODE, " INTEGER DEFAULT 0 ");
        }
    }
}
