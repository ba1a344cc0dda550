/*
 * Defines the local SQLite database that stores payment orders in a single table, order_info. The
 * constructor builds that table and registers it with the base definition through
 * addTableProperty. The overridden getters report the database name and version, and onUpgrade
 * does nothing.
 */
package com.mi.dlabs.vr.appsdkservice.database;

import android.database.sqlite.SQLiteDatabase;

import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.component.mydao.schema.TableInfo;

/**
 * OrderInfo的数据库
 */
public final class OrderInfoDatabase extends DatabaseDefinition {

    @Override
    public int getDatabaseVersion() {
        return 1;
    }

    @Override
    public String getDatabaseName() {
        return "MiVRPayOrderInfo.db";
    }

    public OrderInfoDatabase() {
        super();
        // Each column is declared with its SQL type text. Only localCreatedTime and amounts are
        // integers, and both default to 0; every other column is TEXT.
        TableInfo tableInfo = new TableInfo("order_info");
        tableInfo.addColumn("cpOrderId", " TEXT ");
        tableInfo.addColumn("appId", " TEXT ");
        tableInfo.addColumn("appKey", " TEXT ");
        tableInfo.addColumn("openId", " TEXT ");
        tableInfo.addColumn("localCreatedTime", " INTEGER DEFAULT 0 ");
        tableInfo.addColumn("amounts", " INTEGER DEFAULT 0 ");
        tableInfo.addColumn("currencyType", " TEXT ");
        tableInfo.addColumn("productName", " TEXT ");
        tableInfo.addColumn("cpExtraData", " TEXT ");
        tableInfo.addColumn("remoteOrderId", " TEXT ");
        tableInfo.addColumn("orderStatus", " TEXT ");
        tableInfo.addColumn("displayName", " TEXT ");
        addTableProperty(tableInfo);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
