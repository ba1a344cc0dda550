/*
 * Provides one shared DAO for VRAccountInfo records stored through AccountInfoDatabase. Each
 * record is built from either ContentValues or a Cursor, and rows are identified by the single
 * logical key column accountId.
 */
package com.mi.dlabs.vr.vrbiz.account.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydao.BaseDao;
import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.vr.vrbiz.account.data.VRAccountInfo;
import com.mi.dlabs.vr.vrbiz.account.db.AccountInfoDatabase;

import java.util.ArrayList;
import java.util.List;

public final class AccountInfoDao extends BaseDao {
    public static AccountInfoDao getInstance() {
        return instance;
    }

    @Override
    protected DataObject getDataObject(ContentValues cv) {
        return new VRAccountInfo(cv);
    }

    @Override
    protected boolean needUpdateWhenExistedInBulkInsert(DataObject obj, ContentValues cv) {
        // Returns true for every object, so bulk inserts never ask to skip a record that already
        // exists.
        return true;
    }

    /**
     * Created as soon as the class loads, using the application context from AppContextHolder, so
     * that context must be available before first use.
     */
    private static AccountInfoDao instance = new AccountInfoDao(new AccountInfoDatabase(), AppContextHolder.getContext());

    private AccountInfoDao(DatabaseDefinition definition, Context context) {
        super(definition, context);
    }

    @Override
    protected DataObject getDataObject(Cursor cursor) {
        return new VRAccountInfo(cursor);
    }

    @Override
    protected List<String> getLogicalPrimaryKeyColunmName() {
        List<String> columnNames = new ArrayList<String>();
        columnNames.add("accountId");
        return columnNames;
    }
}
