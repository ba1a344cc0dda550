/*
 * Stores OrderInfo records in the database that OrderInfoDatabase describes, through the BaseDao
 * base class, which calls back here to turn ContentValues and Cursor rows into OrderInfo objects
 * and to learn which columns identify a record. One eagerly built singleton serves all callers.
 */
package com.mi.dlabs.vr.appsdkservice.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydao.BaseDao;
import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.vr.appsdkservice.data.OrderInfo;
import com.mi.dlabs.vr.appsdkservice.database.OrderInfoDatabase;

import java.util.ArrayList;
import java.util.List;

public final class OrderDao extends BaseDao {

    @Override
    protected final DataObject getDataObject(ContentValues cv) {
        return new OrderInfo(cv);
    }

    @Override
    protected final DataObject getDataObject(Cursor cur) {
        return new OrderInfo(cur);
    }

    @Override
    protected final boolean needUpdateWhenExistedInBulkInsert(DataObject dataObject, ContentValues cv) {
        // Answers true whatever the stored object and incoming values are.
        return true;
    }

    /**
     * Built when the class loads, so the context from AppContextHolder is read once at that point
     * and kept for the singleton's life.
     */
    private static OrderDao instance = new OrderDao(new OrderInfoDatabase(),
            AppContextHolder.getContext());

    public static OrderDao getInstance() {
        return instance;
    }

    private OrderDao(DatabaseDefinition mDatabaseInfo, Context context) {
        super(mDatabaseInfo, context);
    }

    @Override
    protected final List<String> getLogicalPrimaryKeyColunmName() {
        // Built fresh on each call, with appId first and then cpOrderId.
        List<String> primaryKeys = new ArrayList<>();
        primaryKeys.add("appId");
        primaryKeys.add("cpOrderId");
        return primaryKeys;
    }

}
