/*
 * Single SQLite access object for device rows, built on BaseDao and created once when the class
 * loads. Rows are identified by the triple accountId, deviceType, deviceId. That triple is
 * reported as the logical key and also serves as the where-clause for single-row update and
 * delete. The generic DataObject overrides cast and forward to the typed methods. Cursor and
 * ContentValues rows become VRDeviceInfoData through its constructors.
 */
package com.mi.dlabs.vr.vrbiz.device.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydao.BaseDao;
import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.component.mydao.db.DatabaseDefinition;

import java.util.ArrayList;
import java.util.List;

public class VRDeviceInfoDao extends BaseDao<VRDeviceInfoData> {

    public static final String CRITERIA_ACCOUNT_ID_AND_DEVICE_TYPE_AND_DEVICE_ID = "accountId =? AND deviceType =? AND deviceId =? ";

    /**
     * Built eagerly at class load, so AppContextHolder must already hold the application context
     * when this class is first touched.
     */
    private static VRDeviceInfoDao sInstance = new VRDeviceInfoDao(new VRDeviceInfoDatabaseHelper(), AppContextHolder.getContext());

    private VRDeviceInfoDao(final DatabaseDefinition database, final Context appContext) {
        super(database, appContext);
    }

    @Override
    protected List<String> getLogicalPrimaryKeyColunmName() {
        // Order matches CRITERIA_ACCOUNT_ID_AND_DEVICE_TYPE_AND_DEVICE_ID, so the key BaseDao sees
        // and the where-clause used by update and delete pick out the same rows.
        ArrayList<String> keyList = new ArrayList<>();
        keyList.add(VRDeviceInfoDatabaseHelper.COLUMN_ACCOUNT_ID);
        keyList.add(VRDeviceInfoDatabaseHelper.COLUMN_DEVICE_TYPE);
        keyList.add(VRDeviceInfoDatabaseHelper.COLUMN_DEVICE_ID);
        return keyList;
    }

    @Override
    protected VRDeviceInfoData getDataObject(Cursor cursor) {
        return new VRDeviceInfoData(cursor);
    }

    @Override
    protected VRDeviceInfoData getDataObject(ContentValues contentValues) {
        return new VRDeviceInfoData(contentValues);
    }

    public static VRDeviceInfoDao getInstance() {
        return sInstance;
    }

    public long insert(final VRDeviceInfoData deviceInfoData) {
        if (deviceInfoData != null) {
            ArrayList<VRDeviceInfoData> deviceInfoList = new ArrayList<VRDeviceInfoData>();
            deviceInfoList.add(deviceInfoData);
            // A single insert goes through the bulk path, so it is handled the same way as batch
            // inserts. A null argument inserts nothing and returns 0.
            return bulkInsert(deviceInfoList);
        }
        return 0;
    }

    @Override
    public int delete(final DataObject dataObject) {
        // The cast makes the call bind to the typed overload below; without it this method would
        // call itself. A DataObject of any other type throws ClassCastException.
        return delete((VRDeviceInfoData) dataObject);
    }

    @Override
    public long insert(final DataObject dataObject) {
        return insert((VRDeviceInfoData) dataObject);
    }

    @Override
    public int update(final DataObject dataObject) {
        return update((VRDeviceInfoData) dataObject);
    }

    /**
     * delete deviceInfoData
     */
    public int delete(final VRDeviceInfoData deviceInfoData) {
        if (deviceInfoData != null) {
            // deviceType is converted to a string because selection arguments are strings; for
            // example, type 3 binds as "3".
            return delete(CRITERIA_ACCOUNT_ID_AND_DEVICE_TYPE_AND_DEVICE_ID, new String[]{deviceInfoData.getAccountId(),
                    String.valueOf(deviceInfoData.getDeviceType()), deviceInfoData.getDeviceId()});
        }
        return 0;
    }

    /**
     * update deviceInfoData
     */
    public int update(final VRDeviceInfoData deviceInfoData) {
        if (deviceInfoData != null) {
            // Every column is written from the object, including the three key columns, which get
            // the same values they are matched on.
            return update(deviceInfoData.toContentValues(), CRITERIA_ACCOUNT_ID_AND_DEVICE_TYPE_AND_DEVICE_ID,
                    new String[]{deviceInfoData.getAccountId(), String.valueOf(deviceInfoData.getDeviceType()),
                            deviceInfoData.getDeviceId()});
        }
        return 0;
    }

    @Override
    protected boolean needUpdateWhenExistedInBulkInsert(VRDeviceInfoData vrDeviceInfoData, ContentValues contentValues) {
        // Answers true for every row, whatever the incoming values.
        return true;
    }
}
