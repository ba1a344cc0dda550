/*
 * Static entry points for the device table, each forwarding to the VRDeviceInfoDao singleton with
 * a where-clause whose argument array must follow the order of its placeholders. Deletes report
 * success only when the DAO removes at least one row. The cursor constructor of VRDeviceInfoData
 * relies on getColumnIndex here to locate columns.
 */
package com.mi.dlabs.vr.vrbiz.device.database;

import android.text.TextUtils;

import java.util.List;

public class VRDeviceInfoBiz {
    public static List<VRDeviceInfoData> getVRDeviceInfo(String selection, String[] selectionArgs, String orderBy) {
        return VRDeviceInfoDao.getInstance().query(selection, selectionArgs, null, null, orderBy, null);
    }

    public static int bulkInsertDeviceInfo(List<VRDeviceInfoData> vrDevice) {
        return bulkInsertDeviceInfo(vrDevice, false);
    }

    public static int bulkInsertDeviceInfo(List<VRDeviceInfoData> vrDevice, boolean isDelete) {
        return VRDeviceInfoDao.getInstance().bulkInsert(vrDevice, isDelete);
    }

    public static int getColumnIndex(String name) {
        // Looks the column up in the first table the helper registered. The helper registers only
        // device_info, so this always resolves against that table.
        return VRDeviceInfoDao.getInstance().getDatabaseHelper().getFirstTableProperty().getColumnIndex(name);
    }

    public static List<VRDeviceInfoData> getDeviceListByAccountId(String accountId) {
        if (!TextUtils.isEmpty(accountId)) {
            return getVRDeviceInfo("accountId =? ", new String[] {accountId}, null);
        }
        // An empty or null account yields null rather than an empty list, so callers must check
        // for null.
        return null;
    }

    public static boolean deleteAllDeviceByAccountId(String accountId) {
        // Short-circuits on an empty account, returning false without touching the database.
        return !TextUtils.isEmpty(accountId) && VRDeviceInfoDao.getInstance().delete("accountId =? ", new String[] {accountId}, false) > 0;
    }


    public static boolean deleteAllV1ODeviceByAccountId(String accountId) {

      boolean  isDeleted=false;
        if (!TextUtils.isEmpty(accountId)) {

            StringBuilder criterias = new StringBuilder(256);
            // Arguments bind in order: accountId, then 3, the same device type VRDeviceInfoData
            // assigns to V1O list items.
            criterias.append("accountId =? ").append(" AND ").append(
                    "deviceType =? ");

            // device type 3 identifies V1O devices
            int count= VRDeviceInfoDao.getInstance().delete(criterias.toString(),new String[] {accountId,"3"},false);
            if(count>0){
                isDeleted=true;
            }

        }
        return isDeleted;
    }

    public static boolean deleteDeviceByDeviceAndAccountId(String deviceID,String accountId) {
        boolean b=true;

        if (TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(accountId)) {
            b= false;
        }else{

            StringBuilder criterias = new StringBuilder(256);
            // Matches on account and device id only, so every row with that device id under the
            // account is removed whatever its deviceType. The argument array lists accountId first
            // to follow the placeholder order.
            criterias.append("accountId=?").append(" AND ").append(
                    "deviceId=?");

            int count= VRDeviceInfoDao.getInstance().delete(criterias.toString(),new String[] {accountId,deviceID},false);
            // Zero deleted rows counts as failure, the same result as empty inputs.
            if(count<=0)
                b=false;
        }

        return b;

    }

}
