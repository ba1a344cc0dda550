/*
 * Describes the version-1 SQLite database LocalInstalledAppCheckedInfo.db, with one table whose
 * rows hold an integer remote id, a package name and a uuid. The constructor registers the table
 * definition with the DatabaseDefinition base class. The overrides report the file name and
 * version, and onUpgrade has no steps.
 */
package com.mi.dlabs.vr.commonbiz.app.dbhelper;

import android.database.sqlite.SQLiteDatabase;

import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.component.mydao.schema.TableInfo;

public class LocalInstalledAppCheckedInfoDatabaseHelper extends DatabaseDefinition {
    public static final String TABLE_NAME_LOCAL_INSTALLED_APP_CHECKED_INFO = "local_installed_app_checked_info";

    public static final String COLUMN_REMOTE_ID = "remoteId";
    public static final String COLUMN_PACKAGE_NAME = "packageName";
    public static final String COLUMN_UUID = "uuid";

    private static final String DATABASE_NAME = "LocalInstalledAppCheckedInfo.db";
    private static final int DATABASE_VERSION = 1;

    public LocalInstalledAppCheckedInfoDatabaseHelper() {
        TableInfo userDataTable = new TableInfo(TABLE_NAME_LOCAL_INSTALLED_APP_CHECKED_INFO);

        // DEFAULT 0 means a row inserted without a remote id stores 0 rather than NULL.
        userDataTable.addColumn(COLUMN_REMOTE_ID, " INTEGER DEFAULT 0 ");
        userDataTable.addColumn(COLUMN_PACKAGE_NAME, " TEXT ");
        userDataTable.addColumn(COLUMN_UUID, " TEXT ");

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
