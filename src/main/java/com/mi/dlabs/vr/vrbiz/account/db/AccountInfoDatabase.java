/*
 * Declares the SQLite database file AccountInfo.db at version 1 with a single table, account_info,
 * whose column names are the keys VRAccountInfo reads and writes.
 */
package com.mi.dlabs.vr.vrbiz.account.db;

import android.database.sqlite.SQLiteDatabase;

import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.component.mydao.schema.TableInfo;

public final class AccountInfoDatabase extends DatabaseDefinition {
    /**
     * The upgrade hook is empty, so raising the version returned below triggers no schema change
     * from this class.
     */
    @Override // com.mi.dlabs.component.mydao.db.DatabaseDefinition
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public AccountInfoDatabase() {
        TableInfo tableInfo = new TableInfo("account_info");
        tableInfo.addColumn("accountId", " TEXT ");
        tableInfo.addColumn("accountNick", " TEXT ");
        tableInfo.addColumn("accountImgUrl", " TEXT ");
        tableInfo.addColumn("serviceToken", " TEXT ");
        tableInfo.addColumn("security", " TEXT ");
        // Both flag columns default to 0, which VRAccountInfo reads as false when a row is
        // inserted without them.
        tableInfo.addColumn("isLogin", " INTEGER DEFAULT 0");
        tableInfo.addColumn("isUseSystem", " INTEGER DEFAULT 0");
        addTableProperty(tableInfo);
    }

    @Override // com.mi.dlabs.component.mydao.db.DatabaseDefinition
    public final String getDatabaseName() {
        return "AccountInfo.db";
    }

    @Override // com.mi.dlabs.component.mydao.db.DatabaseDefinition
    public final int getDatabaseVersion() {
        return 1;
    }
}
