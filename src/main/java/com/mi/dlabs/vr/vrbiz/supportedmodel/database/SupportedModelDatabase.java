/*
 * Defines SQLite database "SupportedModelAndVRsdkVersionInfo.db" at version 1 with one table,
 * supported_model_version_info, holding a TEXT model column and an INTEGER vr_sdk_version column.
 */
package com.mi.dlabs.vr.vrbiz.supportedmodel.database;

import android.database.sqlite.SQLiteDatabase;

import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.component.mydao.schema.TableInfo;

public final class SupportedModelDatabase extends DatabaseDefinition {
    static final String COLUMN_MODEL = "model";
    static final String COLUMN_VR_SDK_VERSION = "vr_sdk_version";
    static final String SUPPORTED_MODEL_VERSION_TABLE = "supported_model_version_info";

    public SupportedModelDatabase() {
        TableInfo supportedModelVersionTable = new TableInfo(SUPPORTED_MODEL_VERSION_TABLE);
        supportedModelVersionTable.addColumn(COLUMN_MODEL, " TEXT ");
        supportedModelVersionTable.addColumn(COLUMN_VR_SDK_VERSION, " INTEGER ");
        addTableProperty(supportedModelVersionTable);
    }

    /**
     * Empty, so raising getDatabaseVersion migrates no existing data; schema changes need code
     * here.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public final int getDatabaseVersion() {
        return 1;
    }

    @Override
    public final String getDatabaseName() {
        return "SupportedModelAndVRsdkVersionInfo.db";
    }

}
