/*
 * Describes the version-6 SQLite database AppSummaryInfo.db, with one app_summary_info table of
 * ten columns: remote id, package name, icon and thumbnail URLs, update time, name, last use,
 * price, background and logo. The constructor lists the full current schema and registers it with
 * the DatabaseDefinition base. onUpgrade brings a database created at an older version forward by
 * adding each column that later versions introduced, using CommonUtils.addColumn.
 */
package com.mi.dlabs.vr.commonbiz.app.dbhelper;

import android.database.sqlite.SQLiteDatabase;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.component.mydao.schema.TableInfo;

public class AppSummaryInfoDatabaseHelper extends DatabaseDefinition {
    public static final String TABLE_NAME_APP_SUMMARY_INFO = "app_summary_info";

    public static final String COLUMN_REMOTE_ID = "remoteId";
    public static final String COLUMN_PACKAGE_NAME = "packageName";
    public static final String COLUMN_ICON_URL = "iconUrl";
    public static final String COLUMN_THUMBNAIL_URL = "thumbnailUrl";
    public static final String COLUMN_UPDATE_TIME = "updateTime";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_LATEST_USED = "latestUsed";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_BACKGROUND = "background";
    public static final String COLUMN_LOGO = "logo";

    private static final String DATABASE_NAME = "AppSummaryInfo.db";
    /**
     * Raise this together with a new onUpgrade step whenever a column is added in the constructor.
     * Otherwise databases created at an older version gain no matching column through onUpgrade.
     */
    private static final int DATABASE_VERSION = 6;

    public AppSummaryInfoDatabaseHelper() {
        TableInfo userDataTable = new TableInfo(TABLE_NAME_APP_SUMMARY_INFO);

        userDataTable.addColumn(COLUMN_REMOTE_ID, " INTEGER DEFAULT 0 ");
        userDataTable.addColumn(COLUMN_PACKAGE_NAME, " TEXT ");
        userDataTable.addColumn(COLUMN_ICON_URL, " TEXT ");
        userDataTable.addColumn(COLUMN_THUMBNAIL_URL, " TEXT ");
        userDataTable.addColumn(COLUMN_UPDATE_TIME, " INTEGER DEFAULT 0 ");
        userDataTable.addColumn(COLUMN_NAME, " TEXT ");
        userDataTable.addColumn(COLUMN_LATEST_USED, " INTEGER ");
        userDataTable.addColumn(COLUMN_PRICE, " REAL ");
        userDataTable.addColumn(COLUMN_BACKGROUND, " TEXT ");
        userDataTable.addColumn(COLUMN_LOGO, " TEXT ");

        addTableProperty(userDataTable);
    }

    @Override
    public int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are separate ifs rather than else-if, so they add up. A database at version 1
        // runs every block, and one at version 3 runs only the price block and the logo/background
        // block.
        if (oldVersion < 2) {
            CommonUtils.addColumn(db, TABLE_NAME_APP_SUMMARY_INFO, COLUMN_NAME, " TEXT ");
        }

        if (oldVersion < 3) {
            CommonUtils.addColumn(db, TABLE_NAME_APP_SUMMARY_INFO, COLUMN_LATEST_USED, " INTEGER ");
        }

        if (oldVersion < 4) {
            CommonUtils.addColumn(db, TABLE_NAME_APP_SUMMARY_INFO, COLUMN_PRICE, " REAL ");
        }

        // A database at version 4 or 5 reaches only this block, which adds both logo and
        // background.
        if (oldVersion < 6) {
            CommonUtils.addColumn(db, TABLE_NAME_APP_SUMMARY_INFO, COLUMN_LOGO, " TEXT ");
            CommonUtils.addColumn(db, TABLE_NAME_APP_SUMMARY_INFO, COLUMN_BACKGROUND, " TEXT ");
        }
    }
}
