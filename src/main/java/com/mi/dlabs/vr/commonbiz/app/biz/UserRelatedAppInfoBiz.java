/*
 * Keeps per-user app records, keyed by packageName and uuid, through the UserRelatedAppInfoDao
 * singleton. The uuid lookup skips the DAO when the uuid is null or empty. The single-record
 * lookup returns the first match or null. The single insert reuses bulkInsert with a one-element
 * list. The delete turns the DAO's row count into a boolean.
 */
package com.mi.dlabs.vr.commonbiz.app.biz;

import android.text.TextUtils;

import com.mi.dlabs.component.mydao.db.DatabaseChangedEvent;
import com.mi.dlabs.vr.commonbiz.app.dao.UserRelatedAppInfoDao;
import com.mi.dlabs.vr.commonbiz.app.data.UserRelatedAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Contains business logic that concerns about user related app info data.
 *
 */
public class UserRelatedAppInfoBiz {
    /**
     * Selects rows by uuid alone for getUserRelatedAppInfoByUUID.
     */
    public static final String CRITERIA_UUID = "uuid =? ";
    
    /**
     * Forwards to the DAO to decide whether a change event belongs to this table.
     */
    public static boolean isRelatedDatabaseChangedEvent(DatabaseChangedEvent event) {
        return UserRelatedAppInfoDao.getInstance().isRelatedDatabaseChangedEvent(event);
    }

    public static int getColumnIndex(String colName) {
        return UserRelatedAppInfoDao.getInstance().getDatabaseHelper().getFirstTableProperty().getColumnIndex(colName);
    }
    
    /**
     * A null or empty uuid returns null without querying. Callers must handle null as well as an
     * empty list.
     */
    public List<UserRelatedAppInfo> getUserRelatedAppInfoByUUID(String uuid) {
        List<UserRelatedAppInfo> result = null;
        
        if (!TextUtils.isEmpty(uuid)) {
            String[] whereArgs = new String[] { uuid };

            result = UserRelatedAppInfoDao.getInstance().query(CRITERIA_UUID,
                                                               whereArgs,
                                                               null,
                                                               null,
                                                               null,
                                                               null);
        }
        
        return result;
    }
    
    /**
     * Matches on packageName and uuid together. It returns the first row found, or null when there
     * is none.
     */
    public UserRelatedAppInfo getUserRelatedAppInfo(String packageName, String uuid) {
        UserRelatedAppInfo result = null;

        String criteria = "packageName =? AND uuid =? ";
        String[] whereArgs = new String[] { packageName, uuid };

        List<UserRelatedAppInfo> resultList = UserRelatedAppInfoDao.getInstance().query(criteria,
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
     * Returns rows for all uuids, because "_id!=0" is the only filter.
     */
    public List<UserRelatedAppInfo> getAllUserRelatedAppInfo() {
        String criteria = "_id!=0";
        return UserRelatedAppInfoDao.getInstance().query(criteria, null, null, null, null, null);
    }

    public int bulkInsertUserRelatedAppInfo(List<UserRelatedAppInfo> infoList) {
        return UserRelatedAppInfoDao.getInstance().bulkInsert(infoList);
    }
    
    /**
     * Returns 0 for a null info. Otherwise it inserts the record as a one-element list and returns
     * the DAO's count.
     */
    public int insertUserRelatedAppInfo(UserRelatedAppInfo info) {
        int result = 0;
        
        if (info != null) {
            List<UserRelatedAppInfo> infoList = new ArrayList<UserRelatedAppInfo>();
            infoList.add(info);
            
            result = UserRelatedAppInfoDao.getInstance().bulkInsert(infoList);
        }
        
        return result;
    }
    
    /**
     * True when at least one row with this packageName and uuid was deleted. Rows under other
     * uuids are left in place.
     */
    public boolean deletedUserRelatedAppInfo(String packageName, String uuid) {
        String criteria = "packageName =? AND uuid =? ";
        String[] whereArgs = new String[] { packageName, uuid };
        return UserRelatedAppInfoDao.getInstance().delete(criteria, whereArgs) > 0;
    }

}
