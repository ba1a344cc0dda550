/*
 * Holds app records tied to a user, stored through BaseDao as one process-wide instance. A row is
 * identified by its package name together with its uuid. Inserting a single record sends it
 * through bulkInsert as a one-element list, and the hook for existing rows says true for every
 * record. Update and delete select rows by both key columns, and the DataObject overloads just
 * cast and forward.
 */
package com.mi.dlabs.vr.commonbiz.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydao.BaseDao;
import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.vr.commonbiz.app.data.UserRelatedAppInfo;
import com.mi.dlabs.vr.commonbiz.app.dbhelper.UserRelatedAppInfoDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class UserRelatedAppInfoDao extends BaseDao<UserRelatedAppInfo> {

    /**
     * The context is read from AppContextHolder once, when this class loads, so the holder must
     * already be filled by then.
     */
    private static UserRelatedAppInfoDao sInstance = new UserRelatedAppInfoDao(new UserRelatedAppInfoDatabaseHelper(), AppContextHolder.getContext());
    public static UserRelatedAppInfoDao getInstance() {
        return sInstance;
    }

    private UserRelatedAppInfoDao(DatabaseDefinition databaseHelper, Context context) {
        super(databaseHelper, context);
    }

    @Override
    protected boolean needUpdateWhenExistedInBulkInsert(UserRelatedAppInfo localAppStatus, ContentValues contentValues) {
        // Answers true for every record, whatever it contains.
        return true;
    }

    @Override
    protected List<String> getLogicalPrimaryKeyColunmName() {
        // Both columns form the logical key, so the same package under two uuids is stored as two
        // rows.
        List<String> list = new ArrayList<>();
        list.add("packageName");
        list.add("uuid");
        return list;
    }

    @Override
    protected UserRelatedAppInfo getDataObject(Cursor cursor) {
        return new UserRelatedAppInfo(cursor);
    }

    @Override
    protected UserRelatedAppInfo getDataObject(ContentValues contentValues) {
        return new UserRelatedAppInfo(contentValues);
    }

    /**
     * Binds two arguments, package name then uuid; swapping them matches nothing unless the values
     * coincide.
     */
    public final static  String CRITERIA_PACKAGE_NAME_AND_UUID = "packageName =? AND uuid =? ";

    @Override
    public long insert(DataObject insertData) {
        // Any DataObject of another type makes this cast throw ClassCastException; delete and
        // update below cast the same way.
        return insert((UserRelatedAppInfo)insertData);
    }

    public long insert(UserRelatedAppInfo insertData) {
        // Returns 0 for null without a database call, otherwise the value bulkInsert gives for the
        // single-item list.
        long rowId = 0;
        if (insertData != null) {
            List<UserRelatedAppInfo> insertDataList = new ArrayList<>();
            insertDataList.add(insertData);
            rowId = bulkInsert(insertDataList);
        }
        return rowId;
    }

    @Override
    public int delete(DataObject deleteData) {
        return delete((UserRelatedAppInfo)deleteData);
    }

    public int delete(UserRelatedAppInfo deleteData) {
        int affectedCount = 0;
        if (deleteData != null) {
            // Only the row for this package and this uuid is removed; other users' rows for the
            // package stay.
            affectedCount = delete(CRITERIA_PACKAGE_NAME_AND_UUID, new String[]{deleteData.getPackageName(), deleteData.getUuid()});
        }
        return affectedCount;
    }

    @Override
    public int update(DataObject updateData) {
        return update((UserRelatedAppInfo)updateData);
    }

    public int update(UserRelatedAppInfo updateData) {
        int affectedCount = 0;
        if (updateData != null) {
            // Writes the full toContentValues of the record over the row that matches both key
            // values.
            affectedCount = update(updateData.toContentValues(), CRITERIA_PACKAGE_NAME_AND_UUID, new String[]{updateData.getPackageName(), updateData.getUuid()});
        }
        return affectedCount;
    }
}
