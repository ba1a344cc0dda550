/*
 * Singleton DAO over SupportedModelDatabase that lets BaseDao build
 * SupportedModelAndVRsdkVersionInfo objects from either ContentValues or a Cursor. The "model"
 * column is given as its logical primary key, and needUpdateWhenExistedInBulkInsert answers true
 * for every row that already exists.
 */
package com.mi.dlabs.vr.vrbiz.supportedmodel.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydao.BaseDao;
import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.vr.vrbiz.supportedmodel.database.SupportedModelDatabase;
import com.mi.dlabs.vr.vrbiz.supportedmodel.data.SupportedModelAndVRsdkVersionInfo;

import java.util.ArrayList;
import java.util.List;

public final class SupportedModelDao extends BaseDao {
    /**
     * Built when the class loads and reads AppContextHolder.getContext() at that moment, so the app
     * context must already be set.
     */
    private static SupportedModelDao instance = new SupportedModelDao(new SupportedModelDatabase(), AppContextHolder.getContext());

    @Override
    protected final DataObject getDataObject(ContentValues values) {
        return new SupportedModelAndVRsdkVersionInfo(values);
    }

    @Override
    protected final DataObject getDataObject(Cursor cursor) {
        return new SupportedModelAndVRsdkVersionInfo(cursor);
    }

    /**
     * Returns true whatever the existing object and new values are.
     */
    @Override
    protected final boolean needUpdateWhenExistedInBulkInsert(DataObject dataObject, ContentValues values) {
        return true;
    }

    public static SupportedModelDao getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance is the only way to reach a DAO and all callers share one database
     * definition.
     */
    private SupportedModelDao(DatabaseDefinition database, Context context) {
        super(database, context);
    }

    @Override
    protected final List<String> getLogicalPrimaryKeyColunmName() {
        // A new list is built on each call, so callers may change it without affecting later
        // calls.
        ArrayList<String> list = new ArrayList<>();
        list.add("model");
        return list;
    }

}
