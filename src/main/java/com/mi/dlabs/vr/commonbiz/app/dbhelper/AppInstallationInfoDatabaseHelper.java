/*
 * Describes a version-1 SQLite database, AppInstallationInfo.db, holding one installation_info
 * table of two text columns: a package name and a signature. The constructor builds the table
 * definition and registers it with the DatabaseDefinition base class. The overrides supply the
 * file name and version, and onUpgrade has no steps.
 */
package com.mi.dlabs.vr.commonbiz.app.dbhelper;

import android.database.sqlite.SQLiteDatabase;

import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.component.mydao.schema.TableInfo;

public class AppInstallationInfoDatabaseHelper extends DatabaseDefinition {
    public static final String TABLE_NAME_APP_INSTALLATION_INFO = "installation_info";

    /**
     * Public so that other code can read and write this column by the same name used when the
     * table is defined.
     */
    public static final String COLUMN_PACKAGE_NAME = "packageName";
    public static final String COLUMN_SIGNATURE = "signature";

    private static final String DATABASE_NAME = "AppInstallationInfo.db";
    private static final int DATABASE_VERSION = 1;

    public AppInstallationInfoDatabaseHelper() {
        TableInfo userDataTable = new TableInfo(TABLE_NAME_APP_INSTALLATION_INFO);

        userDataTable.addColumn(COLUMN_PACKAGE_NAME, " TEXT ");
        userDataTable.addColumn(COLUMN_SIGNATURE, " TEXT ");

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
