/*
 * Static access layer for the app installation table, with every call going through the
 * AppInstallationInfoDao singleton. Queries pass caller-supplied criteria straight to the DAO.
 * Inserts and deletes report how many rows changed: single inserts go through the bulk path as a
 * one-element list, and deletes by package name turn the row count into a boolean.
 */
package com.mi.dlabs.vr.commonbiz.app.biz;

import com.mi.dlabs.vr.commonbiz.app.dao.AppInstallationInfoDao;
import com.mi.dlabs.vr.commonbiz.app.data.AppInstallationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Contains business logic that concerns about app installation info data.
 *
 */
public class AppInstallationInfoBiz {
    /**
     * Resolves a column's position in the DAO's first table, so callers can read cursor columns by
     * name.
     */
    public static int getColumnIndex(String colName) {
        return AppInstallationInfoDao.getInstance().getDatabaseHelper().getFirstTableProperty().getColumnIndex(colName);
    }
    
    /**
     * The caller's criteria and args go to query unchanged. abi fills the fifth slot and every
     * other slot is null.
     */
    public static List<AppInstallationInfo> getAppInstallationInfo(String criteria,
                                                                   String[] args,
                                                                   String abi) {
        return AppInstallationInfoDao.getInstance().query(criteria,
                                                          args,
                                                          null,
                                                          null,
                                                          abi,
                                                          null);
    }

    /**
     * A null info gives 0 without touching the DAO. Otherwise the DAO's bulkInsert result for a
     * one-element list is returned.
     */
    public static int insertAppInstallationInfo(AppInstallationInfo info) {
        int result = 0;
        
        if (info != null) {
            List<AppInstallationInfo> infoList = new ArrayList<AppInstallationInfo>();
            infoList.add(info);
            
            result = AppInstallationInfoDao.getInstance().bulkInsert(infoList);
        }
        
        return result;
    }
    
    public static int bulkInsertAppInstallationInfo(List<AppInstallationInfo> infoList) {
        return AppInstallationInfoDao.getInstance().bulkInsert(infoList);
    }

    /**
     * True only when the DAO reports at least one deleted row whose packageName equals the
     * argument.
     */
    public static boolean deletedByPackageName(String packageName) {
        String[] whereArgs = new String[] { packageName };
        return AppInstallationInfoDao.getInstance().delete("packageName =? ",
                                                           whereArgs) > 0;
    }
    
}
