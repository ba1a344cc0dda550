/*
 * Keeps per-user check records for locally installed apps through BaseDao, with one shared
 * instance for the process. A row is identified by the pair of package name and uuid. Single
 * inserts go through bulkInsert as one-item lists, and the existing-row hook always answers true.
 * Delete and update bind both key values, so one package can hold separate rows for different
 * uuids.
 */
package com.mi.dlabs.vr.commonbiz.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydao.BaseDao;
import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.component.mydao.db.DatabaseDefinition;
import com.mi.dlabs.vr.commonbiz.app.data.LocalInstalledAppCheckedInfo;
import com.mi.dlabs.vr.commonbiz.app.dbhelper.LocalInstalledAppCheckedInfoDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class LocalInstalledAppCheckedInfoDao extends BaseDao<LocalInstalledAppCheckedInfo> {

    /**
     * Created at class load from AppContextHolder.getContext() as it is at that moment, so the
     * holder must be set before the class is first used.
     */
    private static LocalInstalledAppCheckedInfoDao sInstance = new LocalInstalledAppCheckedInfoDao(new LocalInstalledAppCheckedInfoDatabaseHelper(), AppContextHolder.getContext());
    public static LocalInstalledAppCheckedInfoDao getInstance() {
        return sInstance;
    }

    private LocalInstalledAppCheckedInfoDao(DatabaseDefinition databaseHelper, Context context) {
        super(databaseHelper, context);
    }

    @Override
    protected boolean needUpdateWhenExistedInBulkInsert(LocalInstalledAppCheckedInfo localAppStatus, ContentValues contentValues) {
        // True for every record, whatever the stored or incoming values are.
        return true;
    }

    @Override
    protected List<String> getLogicalPrimaryKeyColunmName() {
        // Composite key of two columns: ("a.b", "u1") and ("a.b", "u2") are different logical
        // rows.
        List<String> list = new ArrayList<>();
        list.add("packageName");
        list.add("uuid");
        return list;
    }

    @Override
    protected LocalInstalledAppCheckedInfo getDataObject(Cursor cursor) {
        return new LocalInstalledAppCheckedInfo(cursor);
    }

    @Override
    protected LocalInstalledAppCheckedInfo getDataObject(ContentValues contentValues) {
        return new LocalInstalledAppCheckedInfo(contentValues);
    }

    /**
     * Needs two arguments in order: package name first, then uuid.
     */
    public final static  String CRITERIA_PACKAGE_NAME_AND_UUID = "packageName =? AND uuid =? ";

    @Override
    public long insert(DataObject insertData) {
        // The cast throws ClassCastException for any other DataObject type; the delete and update
        // overloads below do the same.
        return insert((LocalInstalledAppCheckedInfo)insertData);
    }

    public long insert(LocalInstalledAppCheckedInfo insertData) {
        // A null record yields 0 with no database call; otherwise bulkInsert's result for the
        // one-element list is returned.
        long rowId = 0;
        if (insertData != null) {
            List<LocalInstalledAppCheckedInfo> insertDataList = new ArrayList<>();
            insertDataList.add(insertData);
            rowId = bulkInsert(insertDataList);
        }
        return rowId;
    }

    @Override
    public int delete(DataObject deleteData) {
        return delete((LocalInstalledAppCheckedInfo)deleteData);
    }

    public int delete(LocalInstalledAppCheckedInfo deleteData) {
        int affectedCount = 0;
        if (deleteData != null) {
            // Deleting ("a.b", "u1") leaves ("a.b", "u2") in place, because both values must
            // match.
            affectedCount = delete(CRITERIA_PACKAGE_NAME_AND_UUID, new String[]{deleteData.getPackageName(), deleteData.getUuid()});
        }
        return affectedCount;
    }

    @Override
    public int update(DataObject updateData) {
        return update((LocalInstalledAppCheckedInfo)updateData);
    }

    public int update(LocalInstalledAppCheckedInfo updateData) {
        int affectedCount = 0;
        if (updateData != null) {
            // Replaces every field of the row matching both package name and uuid with the
            // record's toContentValues.
            affectedCount = update(updateData.toContentValues(), CRITERIA_PACKAGE_NAME_AND_UUID, new String[]{updateData.getPackageName(), updateData.getUuid()});
        }
        return affectedCount;

    }
}
