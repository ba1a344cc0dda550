/*
 * Stores which locally installed apps have been checked, per user uuid, through the
 * LocalInstalledAppCheckedInfoDao singleton. Rows are found and removed either by uuid alone,
 * using CRITERIA_UUID, or by packageName together with uuid. Inserts report a row count from the
 * DAO's bulkInsert, and deletes report whether at least one row went away. A static check tells
 * callers whether a DatabaseChangedEvent concerns this table.
 */
package com.mi.dlabs.vr.commonbiz.app.biz;

import com.mi.dlabs.component.mydao.db.DatabaseChangedEvent;
import com.mi.dlabs.vr.commonbiz.app.dao.LocalInstalledAppCheckedInfoDao;
import com.mi.dlabs.vr.commonbiz.app.data.LocalInstalledAppCheckedInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Contains business logic that concerns about local installed app checked info data.
 *
 */
public class LocalInstalledAppCheckedInfoBiz {
    /**
     * Used by both the uuid query and the uuid delete, so changing it changes both.
     */
    public static final String CRITERIA_UUID = "uuid =? ";

    /**
     * Delegates to the DAO so listeners can ignore change events from unrelated tables.
     */
    public static boolean isRelatedDatabaseChangedEvent(DatabaseChangedEvent event) {
        return LocalInstalledAppCheckedInfoDao.getInstance().isRelatedDatabaseChangedEvent(event);
    }

    public static int getColumnIndex(String colName) {
        return LocalInstalledAppCheckedInfoDao.getInstance().getDatabaseHelper().getFirstTableProperty().getColumnIndex(colName);
    }
    
    /**
     * The uuid is bound exactly as given. The DAO's query result is returned directly.
     */
    public List<LocalInstalledAppCheckedInfo> getLocalInstalledAppCheckedInfoByUUID(String uuid) {
        List<LocalInstalledAppCheckedInfo> result = null;

        String[] whereArgs = new String[] { uuid };

        result = LocalInstalledAppCheckedInfoDao.getInstance().query(CRITERIA_UUID,
                                                                     whereArgs,
                                                                     null,
                                                                     null,
                                                                     null,
                                                                     null);
        
        return result;
    }
    
    /**
     * Requires both packageName and uuid to match. It returns the first match, or null when the
     * query yields null or no rows.
     */
    public LocalInstalledAppCheckedInfo getLocalInstalledAppCheckedInfo(String packageName, String uuid) {
        LocalInstalledAppCheckedInfo result = null;

        String criteria = "packageName =? AND uuid =? ";
        String[] whereArgs = new String[] { packageName, uuid };

        List<LocalInstalledAppCheckedInfo> resultList = LocalInstalledAppCheckedInfoDao.getInstance().query(criteria,
                                                                                                            whereArgs,
                                                                                                            null,
                                                                                                            null,
                                                                                                            null,
                                                                                                            null);

        if (resultList != null && !resultList.isEmpty()) {
            result = resultList.get(0);
        }
        
        return result;
    }

    /**
     * The "_id!=0" filter returns rows for every uuid, not just the current one.
     */
    public List<LocalInstalledAppCheckedInfo> getAllLocalInstalledAppCheckedInfo() {
        String criteria = "_id!=0";
        return LocalInstalledAppCheckedInfoDao.getInstance().query(criteria, null, null, null, null, null);
    }

    public int bulkInsertLocalInstalledAppCheckedInfo(List<LocalInstalledAppCheckedInfo> infoList) {
        return LocalInstalledAppCheckedInfoDao.getInstance().bulkInsert(infoList);
    }
    
    /**
     * A null info returns 0. Otherwise the one record is inserted as a single-element list and the
     * DAO's count is returned.
     */
    public int insertLocalInstalledAppCheckedInfo(LocalInstalledAppCheckedInfo info) {
        int result = 0;
        
        if (info != null) {
            List<LocalInstalledAppCheckedInfo> infoList = new ArrayList<LocalInstalledAppCheckedInfo>();
            infoList.add(info);
            
            result = LocalInstalledAppCheckedInfoDao.getInstance().bulkInsert(infoList);
        }
        
        return result;
    }
    
    /**
     * Removes every row for the uuid and returns true when at least one row was deleted.
     */
    public boolean deletedLocalInstalledAppCheckedInfoByUUID(String uuid) {
        String[] whereArgs = new String[] { uuid };
        return LocalInstalledAppCheckedInfoDao.getInstance().delete(CRITERIA_UUID, whereArgs) > 0;
    }
    
    /**
     * Deletes only the row for this package under this uuid. It returns true when the count is
     * above 0.
     */
    public boolean deletedLocalInstalledAppCheckedInfo(String packageName, String uuid) {
        String[] whereArgs = new String[] { packageName, uuid };
        String criteria = "packageName =? AND uuid =? ";
        return LocalInstalledAppCheckedInfoDao.getInstance().delete(criteria, whereArgs) > 0;
    }
}
