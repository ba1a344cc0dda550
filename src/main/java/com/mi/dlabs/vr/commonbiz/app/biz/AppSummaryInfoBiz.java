/*
 * Reads and writes app summary rows through the AppSummaryInfoDao singleton. Lookups and updates
 * are keyed by packageName and bind it as a "?" argument. The result is the first matching row, or
 * a list built from an IN clause. Every update method puts the columns it sets into a
 * ContentValues and shares the same "packageName = ?" where clause. A package with no row is
 * matched by no update.
 */
package com.mi.dlabs.vr.commonbiz.app.biz;

import android.content.ContentValues;
import android.text.TextUtils;

import com.mi.dlabs.vr.commonbiz.app.dao.AppSummaryInfoDao;
import com.mi.dlabs.vr.commonbiz.app.data.AppSummaryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Contains business logic that concerns about app summary info data.
 *
 */
public class AppSummaryInfoBiz {
    /**
     * Looks up a column position in the DAO's first table by name.
     */
    public static int getColumnIndex(String colName) {
        return AppSummaryInfoDao.getInstance().getDatabaseHelper().getFirstTableProperty().getColumnIndex(colName);
    }
    
    /**
     * Defaults needFiltered to true.
     */
    public int bulkInsertAppSummaryInfo(List<AppSummaryInfo> infoList) {
        return bulkInsertAppSummaryInfo(infoList, true);
    }
    
    public int bulkInsertAppSummaryInfo(List<AppSummaryInfo> infoList, boolean needFiltered) {
        return AppSummaryInfoDao.getInstance().bulkInsert(infoList, needFiltered);
    }
    
    /**
     * Returns 0 for null. Otherwise it uses the one-argument bulkInsert, not the needFiltered
     * overload.
     */
    public int insertAppSummaryInfo(AppSummaryInfo info) {
        int result = 0;
        
        if (info != null) {
            List<AppSummaryInfo> infoList = new ArrayList<AppSummaryInfo>();
            infoList.add(info);
            
            result = AppSummaryInfoDao.getInstance().bulkInsert(infoList);
        }
        
        return result;
    }

    /**
     * The format call yields the clause "packageName = ?". Each update method here builds the same
     * clause, so the value changes every row with that package name.
     */
    public void updateAppLatestUsedTime(String packageName, long latestUsedTime) {
        ContentValues values = new ContentValues();
        values.put("latestUsed", latestUsedTime);

        String whereClause = String.format("%s = ?", "packageName");
        String[] whereArgs = new String[] { packageName };

        AppSummaryInfoDao.getInstance().update(values, whereClause, whereArgs);
    }
    
    public void updateAppLogoUrl(String packageName, String logoUrl) {
        ContentValues values = new ContentValues();
        values.put("logo", logoUrl);

        String whereClause = String.format("%s = ?", "packageName");
        String[] whereArgs = new String[] { packageName };

        AppSummaryInfoDao.getInstance().update(values, whereClause, whereArgs);
    }
    
    /**
     * Same pattern as updateAppLogoUrl, but it writes the background column.
     */
    public void updateAppBackgroundUrl(String packageName, String backgroundUrl) {
        ContentValues values = new ContentValues();
        values.put("background", backgroundUrl);

        String whereClause = String.format("%s = ?", "packageName");
        String[] whereArgs = new String[] { packageName };

        AppSummaryInfoDao.getInstance().update(values, whereClause, whereArgs);
    }
    
    public void updateAppIconUrl(String packageName, String iconUrl) {
        ContentValues values = new ContentValues();
        values.put("iconUrl", iconUrl);

        String whereClause = String.format("%s = ?", "packageName");
        String[] whereArgs = new String[] { packageName };

        AppSummaryInfoDao.getInstance().update(values, whereClause, whereArgs);
    }
    
    public void updateAppName(String packageName, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);

        String whereClause = String.format("%s = ?", "packageName");
        String[] whereArgs = new String[] { packageName };

        AppSummaryInfoDao.getInstance().update(values, whereClause, whereArgs);
    }
    
    /**
     * Update app's image urls and name.
     */
    public void updateAppImageUrlAndName(String packageName, String logoUrl, String backgroundUrl, String iconUrl, String name) {
        // Writes four columns in one update call rather than four separate ones.
        ContentValues values = new ContentValues();
        values.put("logo", logoUrl);
        values.put("background", backgroundUrl);
        values.put("iconUrl", iconUrl);
        values.put("name", name);

        String whereClause = String.format("%s = ?", "packageName");
        String[] whereArgs = new String[] { packageName };

        AppSummaryInfoDao.getInstance().update(values, whereClause, whereArgs);
    }
    
    public List<AppSummaryInfo> getAllAppSummaryInfo() {
        // Matches every row whose _id is not 0, with no args.
        String criteria = "_id!=0";
        return AppSummaryInfoDao.getInstance().query(criteria, null, null, null, null, null);
    }
    
    /**
     * Returns 0 when packageName is null or empty or no row matches. If several rows match, the
     * first one returned by the query wins.
     */
    public long getAppRemoteIdByPackageName(String packageName) {
        long result = 0;
        
        if (!TextUtils.isEmpty(packageName)) {
            AppSummaryInfoDao dao = AppSummaryInfoDao.getInstance();
            String criteria = "packageName =? ";
            String[] args = new String[] { packageName };
            List<AppSummaryInfo> infoList = dao.query(criteria, args, null, null, null, null);
            
            if (infoList != null && !infoList.isEmpty()) {
                result = infoList.get(0).getRemoteId();
            }
        }
        
        return result;
    }
    
    /**
     * Same lookup as getAppRemoteIdByPackageName, but it returns the whole record, or null in the
     * same cases.
     */
    public AppSummaryInfo getAppSummaryInfoByPackageName(String packageName) {
        AppSummaryInfo result = null;
        
        if (!TextUtils.isEmpty(packageName)) {
            AppSummaryInfoDao dao = AppSummaryInfoDao.getInstance();
            String criteria = "packageName =? ";
            String[] args = new String[] { packageName };
            List<AppSummaryInfo> infoList = dao.query(criteria, args, null, null, null, null);
            
            if (infoList != null && !infoList.isEmpty()) {
                result = infoList.get(0);
            }
        }
        
        return result;
    }
    
    /**
     * Returns null when the list is null or empty. Otherwise it queries once for all the names.
     * For example, ["a","b"] builds "packageName IN (?,?)" with args {"a","b"}.
     */
    public List<AppSummaryInfo> getAppSummaryInfoByPackageNames(List<String> packageNameList) {
        List<AppSummaryInfo> result = null;

        if (packageNameList != null && !packageNameList.isEmpty()) {
            StringBuilder sb = new StringBuilder(256);
            sb.append("packageName");
            sb.append(" IN (");
            // one placeholder per package name, the names are bound as arguments
            String[] whereArgs = new String[packageNameList.size()];
            int index = 0;
            for (String packageName : packageNameList) {
                sb.append("?,");
                // String.valueOf turns a null list element into the text "null" instead of leaving
                // a null arg.
                whereArgs[index++] = String.valueOf(packageName);
            }
            // Removes the comma after the last "?". The list is non-empty here, so a comma is
            // always present.
            if (sb.toString().endsWith(",")) {
                sb.deleteCharAt(sb.length() -1);
            }
            sb.append(")");
            AppSummaryInfoDao dao = AppSummaryInfoDao.getInstance();

            result = dao.query(sb.toString(), whereArgs, null, null, null, null);
        }

        return result;
    }
}
