/*
 * Persists app summary records in a package-wide singleton built on BaseDao, where a row is
 * identified by package name only. insert routes one record through bulkInsert as a one-item list.
 * The existing-row hook returns true unconditionally. update and delete filter on the packageName
 * placeholder, and the overloads that take a DataObject cast it before delegating.
 */
package com.mi.dlabs.vr.commonbiz.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydao.BaseDao;
import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.vr.commonbiz.app.data.AppSummaryInfo;
import com.mi.dlabs.vr.commonbiz.app.dbhelper.AppSummaryInfoDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class AppSummaryInfoDao extends BaseDao<AppSummaryInfo> {

    /**
     * Constructed at class load from the context AppContextHolder holds then, so the holder has to
     * be initialized before anything first touches this class.
     */
    private static AppSummaryInfoDao sInstance = new AppSummaryInfoDao(new AppSummaryInfoDatabaseHelper(), AppContextHolder.getContext());
    public static AppSummaryInfoDao getInstance() {
        return sInstance;
    }

    private AppSummaryInfoDao(DatabaseDefinition databaseHelper, Context context) {
        super(databaseHelper, context);
    }

    @Override
    protected boolean needUpdateWhenExistedInBulkInsert(AppSummaryInfo appSummaryInfo, ContentValues contentValues) {
        // Returns true for every record, without looking at the existing row or the new values.
        return true;
    }

    @Override
    protected List<String> getLogicalPrimaryKeyColunmName() {
        // A single key column: two summaries for the same package name count as the same logical
        // row.
        List<String> list = new ArrayList<>();
        list.add("packageName");
        return list;
    }

    @Override
    protected AppSummaryInfo getDataObject(Cursor cursor) {
        return new AppSummaryInfo(cursor);
    }

    @Override
    protected AppSummaryInfo getDataObject(ContentValues contentValues) {
        return new AppSummaryInfo(contentValues);
    }

    public final static  String CRITERIA_PACKAGE_NAME = "packageName =? ";

    @Override
    public long insert(DataObject insertData) {
        // Passing a DataObject of any other type throws ClassCastException at this cast, as in
        // delete and update.
        return insert((AppSummaryInfo)insertData);
    }

    public long insert(AppSummaryInfo insertData) {
        // Null input returns 0 and skips the database; otherwise the result is bulkInsert's return
        // for a list of one.
        long rowId = 0;
        if (insertData != null) {
            List<AppSummaryInfo> insertDataList = new ArrayList<>();
            insertDataList.add(insertData);
            rowId = bulkInsert(insertDataList);
        }
        return rowId;
    }

    @Override
    public int delete(DataObject deleteData) {
        return delete((AppSummaryInfo)deleteData);
    }

    public int delete(AppSummaryInfo deleteData) {
        int affectedCount = 0;
        if (deleteData != null) {
            // Matches on packageName only, so every row for that package is removed.
            affectedCount = delete(CRITERIA_PACKAGE_NAME, new String[]{deleteData.getPackageName()});
        }
        return affectedCount;
    }

    @Override
    public int update(DataObject updateData) {
        return update((AppSummaryInfo)updateData);
    }

    public int update(AppSummaryInfo updateData) {
        int affectedCount = 0;
        if (updateData != null) {
            // Overwrites the matched rows with all fields from toContentValues, not just the
            // changed ones.
            affectedCount = update(updateData.toContentValues(), CRITERIA_PACKAGE_NAME, new String[]{updateData.getPackageName()});
        }
        return affectedCount;

    }

}
