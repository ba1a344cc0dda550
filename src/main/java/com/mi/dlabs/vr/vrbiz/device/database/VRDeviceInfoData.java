/*
 * In-memory form of one device_info row and the converter between that row and Android storage
 * types. Objects are built from a cursor row, from ContentValues, or by factory methods that copy
 * a DeviceRecord or a V1O list item. toContentValues goes the other way for inserts and updates
 * through the DAO. isCurrent is a boolean here but an integer column, mapped through
 * IS_CURRENT_YES and IS_CURRENT_NO.
 */
package com.mi.dlabs.vr.vrbiz.device.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.vr.commonbiz.api.model.device.VRV1ODeviceList;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;

public class VRDeviceInfoData implements DataObject {

    public static final String EMPTY_ACCOUNT_ID = "0";
    public static final int IS_CURRENT_NO = 0;
    public static final int IS_CURRENT_YES = 1;

    /**
     * accountId, deviceType and deviceId together form the key the DAO matches on, so changing any
     * of them makes update and delete target a different row.
     */
    protected String accountId;
    protected int deviceType;
    protected String deviceId;
    protected String deviceName;
    protected boolean isCurrent;
    protected String btAddress;
    protected String secret;
    protected long bindTime;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBTAddress() {
        return btAddress;
    }

    public void setBTAddress(String btAddress) {
        this.btAddress = btAddress;
    }

    public boolean getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public long getBindTime() {
        return bindTime;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public static VRDeviceInfoData createDeviceInfoData(DeviceRecord deviceRecord, String accountId) {
        // A null record yields null. accountId is copied as given, with no check for null or
        // empty.
        if (deviceRecord == null) {
            return null;
        }

        VRDeviceInfoData deviceInfoData = new VRDeviceInfoData();

        deviceInfoData.setAccountId(accountId);
        deviceInfoData.setDeviceType(deviceRecord.getDeviceType());
        deviceInfoData.setDeviceId(deviceRecord.getDeviceId());
        deviceInfoData.setDeviceName(deviceRecord.getDeviceName());
        deviceInfoData.setIsCurrent(deviceRecord.isCurrent());
        // The record's BLE MAC is what fills btAddress.
        deviceInfoData.setBTAddress(deviceRecord.getBleMac());
        deviceInfoData.setSecret(deviceRecord.getSecret());
        deviceInfoData.setBindTime(deviceRecord.getBindTime());

        return deviceInfoData;
    }

    public static VRDeviceInfoData createDeviceInfoData(VRV1ODeviceList.VRV1ODeviceListDataItem deviceRecord, String accountId) {
        if (deviceRecord == null) {
            return null;
        }

        VRDeviceInfoData deviceInfoData = new VRDeviceInfoData();

        deviceInfoData.setAccountId(accountId);
        // device type 3 identifies V1O devices
        deviceInfoData.setDeviceType(3);
        // isCurrent is never set here, so a V1O device starts as not current and is stored as 0.
        deviceInfoData.setDeviceId(deviceRecord.deviceId);
        deviceInfoData.setDeviceName(deviceRecord.deviceName);
        deviceInfoData.setBTAddress(deviceRecord.bleMac);
        deviceInfoData.setSecret(deviceRecord.secret);
        deviceInfoData.setBindTime(deviceRecord.bindTime);

        return deviceInfoData;
    }


    /**
     * Leaves every field at its default, for callers that fill it through the setters or the
     * factory methods.
     */
    public VRDeviceInfoData() {
        super();
    }

    public VRDeviceInfoData(Cursor cursor) {
        super();
        // Column positions come from the helper's table definition rather than from this cursor,
        // so the cursor must carry the columns in that layout. The cursor must already be
        // positioned on a row.
        accountId = cursor.getString(VRDeviceInfoBiz.getColumnIndex(VRDeviceInfoDatabaseHelper.COLUMN_ACCOUNT_ID));
        deviceType = cursor.getInt(VRDeviceInfoBiz.getColumnIndex(VRDeviceInfoDatabaseHelper.COLUMN_DEVICE_TYPE));
        deviceId = cursor.getString(VRDeviceInfoBiz.getColumnIndex(VRDeviceInfoDatabaseHelper.COLUMN_DEVICE_ID));
        deviceName = cursor.getString(VRDeviceInfoBiz.getColumnIndex(VRDeviceInfoDatabaseHelper.COLUMN_DEVICE_NAME));
        // A stored 1 gives true; 0 or any other value, such as 2, gives false.
        isCurrent = cursor.getInt(VRDeviceInfoBiz.getColumnIndex(VRDeviceInfoDatabaseHelper.COLUMN_IS_CURRENT)) == IS_CURRENT_YES;
        btAddress = cursor.getString(VRDeviceInfoBiz.getColumnIndex(VRDeviceInfoDatabaseHelper.COLUMN_BT_ADDRESS));
        secret = cursor.getString(VRDeviceInfoBiz.getColumnIndex(VRDeviceInfoDatabaseHelper.COLUMN_SECRET));
        bindTime = cursor.getLong(VRDeviceInfoBiz.getColumnIndex(VRDeviceInfoDatabaseHelper.COLUMN_BIND_TIME));
    }

    public VRDeviceInfoData(ContentValues contentValues) {
        super();
        // Fields start at Java defaults (null, 0, false), and only keys present in the values
        // overwrite them.
        updateByContentValues(contentValues);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        // String columns are written through AppUtils.a, while numeric columns are stored as they are.
        contentValues.put(VRDeviceInfoDatabaseHelper.COLUMN_ACCOUNT_ID, AppUtils.nullToEmpty(accountId));
        contentValues.put(VRDeviceInfoDatabaseHelper.COLUMN_DEVICE_TYPE, deviceType);
        contentValues.put(VRDeviceInfoDatabaseHelper.COLUMN_DEVICE_ID, AppUtils.nullToEmpty(deviceId));
        contentValues.put(VRDeviceInfoDatabaseHelper.COLUMN_DEVICE_NAME, AppUtils.nullToEmpty(deviceName));
        // Writes 1 for current and 0 otherwise, the inverse of the mapping used when reading.
        contentValues.put(VRDeviceInfoDatabaseHelper.COLUMN_IS_CURRENT, isCurrent ? IS_CURRENT_YES : IS_CURRENT_NO);
        contentValues.put(VRDeviceInfoDatabaseHelper.COLUMN_BT_ADDRESS, AppUtils.nullToEmpty(btAddress));
        contentValues.put(VRDeviceInfoDatabaseHelper.COLUMN_SECRET, AppUtils.nullToEmpty(secret));
        contentValues.put(VRDeviceInfoDatabaseHelper.COLUMN_BIND_TIME, bindTime);
        return contentValues;
    }

    @Override
    public void updateByContentValues(ContentValues contentValues) {
        // A null argument leaves the object unchanged. Absent keys keep their current field
        // values, so partial updates work.
        if (contentValues != null) {
            if (contentValues.containsKey(VRDeviceInfoDatabaseHelper.COLUMN_ACCOUNT_ID)) {
                accountId = contentValues.getAsString(VRDeviceInfoDatabaseHelper.COLUMN_ACCOUNT_ID);
            }
            if (contentValues.containsKey(VRDeviceInfoDatabaseHelper.COLUMN_DEVICE_TYPE)) {
                // deviceType, isCurrent and bindTime are unboxed into primitives, so when their
                // keys are present the values must be non-null.
                deviceType = contentValues.getAsInteger(VRDeviceInfoDatabaseHelper.COLUMN_DEVICE_TYPE);
            }
            if (contentValues.containsKey(VRDeviceInfoDatabaseHelper.COLUMN_DEVICE_ID)) {
                deviceId = contentValues.getAsString(VRDeviceInfoDatabaseHelper.COLUMN_DEVICE_ID);
            }
            if (contentValues.containsKey(VRDeviceInfoDatabaseHelper.COLUMN_DEVICE_NAME)) {
                deviceName = contentValues.getAsString(VRDeviceInfoDatabaseHelper.COLUMN_DEVICE_NAME);
            }
            if (contentValues.containsKey(VRDeviceInfoDatabaseHelper.COLUMN_IS_CURRENT)) {
                isCurrent = contentValues.getAsInteger(VRDeviceInfoDatabaseHelper.COLUMN_IS_CURRENT) == IS_CURRENT_YES;
            }
            if (contentValues.containsKey(VRDeviceInfoDatabaseHelper.COLUMN_BT_ADDRESS)) {
                btAddress = contentValues.getAsString(VRDeviceInfoDatabaseHelper.COLUMN_BT_ADDRESS);
            }
            if (contentValues.containsKey(VRDeviceInfoDatabaseHelper.COLUMN_SECRET)) {
                secret = contentValues.getAsString(VRDeviceInfoDatabaseHelper.COLUMN_SECRET);
            }
            if (contentValues.containsKey(VRDeviceInfoDatabaseHelper.COLUMN_BIND_TIME)) {
                bindTime = contentValues.getAsLong(VRDeviceInfoDatabaseHelper.COLUMN_BIND_TIME);
            }
        }
    }

}
