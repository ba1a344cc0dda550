/*
 * Stores installation records keyed by package name through the BaseDao framework, using a single
 * instance for the whole process. The single-record insert wraps the record in a one-element list
 * and sends it through bulkInsert. The needUpdateWhenExistedInBulkInsert hook answers true for
 * every record. Delete and update match rows by package name alone, and the DataObject overloads
 * cast and forward to the typed ones.
 */
package com.mi.dlabs.vr.commonbiz.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydao.BaseDao;
import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.vr.commonbiz.app.data.AppInstallationInfo;
import com.mi.dlabs.vr.commonbiz.app.dbhelper.AppInstallationInfoDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class AppInstallationInfoDao extends BaseDao<AppInstallationInfo> {

    /**
     * Built when the class loads, with whatever AppContextHolder.getContext() returns at that
     * moment, so the holder must already be filled when this class is first touched.
     */
    private static AppInstallationInfoDao sInstance = new AppInstallationInfoDao(new AppInstallationInfoDatabaseHelper(), AppContextHolder.getContext());
    public static AppInstallationInfoDao getInstance() {
        return sInstance;
    }

    private AppInstallationInfoDao(DatabaseDefinition databaseHelper, Context context) {
        super(databaseHelper, context);
    }

    @Override
    protected boolean needUpdateWhenExistedInBulkInsert(AppInstallationInfo installationInfo, ContentValues contentValues) {
        return true;
    }

    @Override
    protected List<String> getLogicalPrimaryKeyColunmName() {
        List<String> list = new ArrayList<>();
        list.add("packageName");
        return list;
    }

    @Override
    protected AppInstallationInfo getDataObject(Cursor cursor) {
        return new AppInstallationInfo(cursor);
    }

    @Override
    protected AppInstallationInfo getDataObject(ContentValues contentValues) {
        return new AppInstallationInfo(contentValues);
    }

    /**
     * Takes exactly one argument, the package name; delete and update below both use it.
     */
    public final static  String CRITERIA_PACKAGE_NAME = "packageName =? ";

    @Override
    public long insert(DataObject insertData) {
        // Any DataObject that is not an AppInstallationInfo makes the cast throw
        // ClassCastException; delete and update below cast the same way.
        return insert((AppInstallationInfo)insertData);
    }

    public long insert(AppInstallationInfo insertData) {
        // A null record returns 0 without touching the database; otherwise this returns whatever
        // bulkInsert reports for the one-item list.
        long rowId = 0;
        if (insertData != null) {
            List<AppInstallationInfo> insertDataList = new ArrayList<>();
            insertDataList.add(insertData);
            rowId = bulkInsert(insertDataList);
        }
        return rowId;
    }

    @Override
    public int delete(DataObject deleteData) {
        return delete((AppInstallationInfo)deleteData);
    }

    public int delete(AppInstallationInfo deleteData) {
        int affectedCount = 0;
        if (deleteData != null) {
            // Removes every row whose packageName equals the record's; other fields of the record
            // are not compared.
            affectedCount = delete(CRITERIA_PACKAGE_NAME, new String[]{deleteData.getPackageName()});
        }
        return affectedCount;
    }

    @Override
    public int update(DataObject updateData) {
        return update((AppInstallationInfo)updateData);
    }

    public int update(AppInstallationInfo updateData) {
        int affectedCount = 0;
        if (updateData != null) {
            // The whole record, converted by toContentValues, is written over each row with the
            // same package name.
            affectedCount = update(updateData.toContentValues(), CRITERIA_PACKAGE_NAME, new String[]{updateData.getPackageName()});
        }
        return affectedCount;

    }

}
