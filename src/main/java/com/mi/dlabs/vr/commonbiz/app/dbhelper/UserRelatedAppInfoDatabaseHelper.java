/*
 * Describes the version-1 SQLite database UserRelatedAppInfo.db, with one user_related_app_info
 * table. Each row holds an integer remote id, a package name, a uuid and an integer commented
 * column. The constructor registers the table with the DatabaseDefinition base class. The
 * overrides report the file name and version, and onUpgrade has no steps.
 */
package com.mi.dlabs.vr.commonbiz.app.dbhelper;

import android.database.sqlite.SQLiteDatabase;

import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.component.mydao.schema.TableInfo;

public class UserRelatedAppInfoDatabaseHelper extends DatabaseDefinition {
    public static final String TABLE_NAME_USER_RELATED_APP_INFO = "user_related_app_info";

    public static final String COLUMN_REMOTE_ID = "remoteId";
    public static final String COLUMN_PACKAGE_NAME = "packageName";
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_COMMENTED = "commented";

    private static final String DATABASE_NAME = "UserRelatedAppInfo.db";
    private static final int DATABASE_VERSION = 1;

    public UserRelatedAppInfoDatabaseHelper() {
        TableInfo userDataTable = new TableInfo(TABLE_NAME_USER_RELATED_APP_INFO);

        userDataTable.addColumn(COLUMN_REMOTE_ID, " INTEGER DEFAULT 0 ");
        userDataTable.addColumn(COLUMN_PACKAGE_NAME, " TEXT ");
        userDataTable.addColumn(COLUMN_UUID, " TEXT ");
        // When an insert leaves this column out, it stores 0 rather than NULL, just as remoteId
        // does.
        userDataTable.addColumn(COLUMN_COMMENTED, " INTEGER DEFAULT 0");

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

    }
}
