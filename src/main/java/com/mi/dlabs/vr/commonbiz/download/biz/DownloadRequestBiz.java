/*
 * Wraps the DownloadRequestDao singleton with named queries, inserts, updates and deletes over
 * download request rows. Each method builds a SQL selection string, either with ? placeholders and
 * string arguments or with literal values written inline, and hands it to the DAO. Rows are picked
 * mainly by downloadStatus and downloadType codes; status 8 is the value that also stamps
 * completedTime, and many queries filter it in or out. The class keeps no state, so static and
 * instance methods behave alike and need no call order. Writes return true only when the DAO
 * reports at least one affected row.
 */
package com.mi.dlabs.vr.commonbiz.download.biz;

import android.content.ContentValues;
import android.text.TextUtils;

import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.component.mydao.db.DatabaseChangedEvent;
import com.mi.dlabs.vr.commonbiz.download.dao.DownloadRequestDao;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequestExtraData;

import java.util.List;

public class DownloadRequestBiz {
    /**
     * Delegates to the DAO so callers listening for database change events can tell whether an
     * event concerns this table.
     */
    public static boolean isRelatedDatabaseChangedEvent(DatabaseChangedEvent event) {
        return DownloadRequestDao.getInstance().isRelatedDatabaseChangedEvent(event);
    }

    /**
     * Resolves a column's position in the DAO's first table, so callers can read values out of a
     * cursor by column name.
     */
    public static int getColumnIndex(String columnName) {
        return DownloadRequestDao.getInstance().getDatabaseHelper().getFirstTableProperty().getColumnIndex(columnName);
    }
    
    public List<DownloadRequest> getAllDownloadRequest() {
        // The "_id>0" condition with no arguments selects every row that has a positive row id,
        // and no ordering is given, so the order is whatever the DAO returns.
        return DownloadRequestDao.getInstance().query("_id>0", null, null, null, null, null);
    }

    public static List<DownloadRequest> getAllDownloadingRequests() {
        // Statuses 1 and 2 are both counted as downloading here;
        // getAllDownloadingRequestDownloadIds uses the same pair, so the two must be changed
        // together.
        return DownloadRequestDao.getInstance().query(
                "downloadStatus=? or downloadStatus =? ",
                new String[]{"1", "2"}, null, null, null, null);
    }

    public static List<DownloadRequest> getAllPausedRequests() {
        // Status 4 is the same value setPausedDownloadStatusByDownloadId writes, and
        // getAllPausedRequestDownloadIds queries it too.
        return DownloadRequestDao.getInstance().query(
                "downloadStatus=? ",
                new String[]{"4"}, null, null, null, null);
    }

    public List<DownloadRequest> getAllUncompletedDownloadRequests() {
        // Every status other than 8 matches, so paused, downloading and any other non-8 codes all
        // count as uncompleted.
        return DownloadRequestDao.getInstance().query(
                "downloadStatus !=? ",
                new String[]{"8"}, null, null, null, null);
    }

    public List<DownloadRequest> getAllCompletedDownloadRequests() {
        return DownloadRequestDao.getInstance().query(
                "downloadStatus =? ",
                new String[]{"8"}, null, null, null, null);
    }

    public List<DownloadRequest> getAllAppDownloadRequest() {
        // Types are written inline as literals rather than as bound arguments; this one matches
        // type 2 only, while type 3 has its own query below.
        return DownloadRequestDao.getInstance().query(
                "downloadType=2",
                null, null, null, null, null);
    }
    
    public List<DownloadRequest> getAllAppUpgradeDownloadRequest() {
        return DownloadRequestDao.getInstance().query(
                "downloadType=3",
                null, null, null, null, null);
    }

    public List<DownloadRequest> getAllVideoDownloadRequest() {
        return DownloadRequestDao.getInstance().query(
                "downloadType=1",
                null, null, null, null, null);
    }

    public List<DownloadRequest> getAllUncompleteAppDownloadRequest() {
        return DownloadRequestDao.getInstance().query(
                "downloadStatus !=? and downloadType =? ",
                new String[]{"8", "2"}, null, null, null, null);
    }
    
    public List<DownloadRequest> getAllUncompleteAppAndUpgradeDownloadRequest() {
        // The parentheses matter: without them SQL would bind "and" before "or" and return every
        // type-3 row regardless of status.
        return DownloadRequestDao.getInstance().query(
                "downloadStatus != ? and (downloadType = ? or downloadType = ? )",
                new String[]{"8", "2", "3"}, null, null, null, null);
    }
    
    public List<DownloadRequest> getAllAppAndUpgradeDownloadRequest() {
        // Returns rows of type 2 or 3 in any status, including completed ones.
        return DownloadRequestDao.getInstance().query(
                "downloadType= ? or downloadType= ? ",
                new String[]{"2", "3"}, null, null, null, null);
    }

    public List<DownloadRequest> getAllUncompleteVideoDownloadRequest() {
        return DownloadRequestDao.getInstance().query(
                "downloadStatus !=? and downloadType =? ",
                new String[]{"8", "1"}, null, null, null, null);
    }

    public long insertDownloadRequest(DownloadRequest request) {
        // Returns the DAO's insert result unchanged; its meaning on failure is decided by the DAO.
        return DownloadRequestDao.getInstance().insert(request);
    }

    public long bulkInsertDownloadRequest(List<DownloadRequest> requestList) {
        return DownloadRequestDao.getInstance().bulkInsert(requestList);
    }

    /**
     * Sets one status on many rows in a single update and returns true only if at least one row
     * changed; a null id array skips the database and returns false.
     */
    public boolean updateDownloadStatusByDownloadIds(long[] downloadIds, int status) {
        boolean ret = false;
        ContentValues cv = new ContentValues();
        cv.put("downloadStatus", status);
        if (status == 8) { //下载完成
            // Completion time is recorded only when moving to status 8, so other transitions keep
            // any earlier completedTime.
            cv.put("completedTime", System.currentTimeMillis());
        }

        if(downloadIds != null) {
            StringBuilder selection = new StringBuilder(256);
            selection.append("downloadId");
            selection.append(" IN (");
            // Ids are longs, so they are written directly into the IN list with no selection
            // arguments; for ids {5, 9} the loop builds "downloadId IN (5,9,", and the trailing
            // comma is removed next to give "downloadId IN (5,9)".
            for (long downloadId : downloadIds)
            {
                selection.append(downloadId).append(",");
            }
            // The check guards against removing the "(" when the array is empty and no comma was
            // ever appended.
            if (selection.toString().endsWith(",")) {
                selection.deleteCharAt(selection.length() - 1);
            }
            selection.append(")");

            if (DownloadRequestDao.getInstance().update(cv, selection.toString(), null) > 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Same status change as the array form but for one id; the result starts true and flips to
     * false when the update touches no row, so it matches the array form's success rule.
     */
    public boolean updateDownloadStatusByDownloadId(long downloadId, int status) {
        boolean ret = true;
        ContentValues cv = new ContentValues();
        cv.put("downloadStatus", status);
        if (status == 8) { //下载完成
            cv.put("completedTime", System.currentTimeMillis());
        }
        if (DownloadRequestDao.getInstance().update(cv,
                "downloadId =? ",
                new String[]{String.valueOf(downloadId)}) <= 0) {
            ret = false;
        }
        return ret;
    }

    /**
     * Returns the newest type-2 row for the package by sorting on createTime DESC and taking the
     * first; an empty or null package name skips the query and yields null, as does no match.
     */
    public static DownloadRequest getLatestDownloadRequestForPackageName(String packageName) {
        DownloadRequest ret = null;
        if (!TextUtils.isEmpty(packageName)) {
            StringBuilder selection = new StringBuilder();
            selection.append("downloadType =? and ")
                    .append("package = ?");
            String[] selectionArgs = {"2", packageName};
            List<DownloadRequest> downloadRequestList = DownloadRequestDao.getInstance().query(
                    selection.toString(), selectionArgs, null, null,
                    "createTime DESC ", null);
            if (downloadRequestList != null && !downloadRequestList.isEmpty()) {
                ret = downloadRequestList.get(0);
            }
        }
        return ret;
    }
    
    /**
     * Same lookup as getLatestDownloadRequestForPackageName but for type-3 rows.
     */
    public static DownloadRequest getLatestAppUpgradeDownloadRequestForPackageName(String packageName) {
        DownloadRequest ret = null;
        if (!TextUtils.isEmpty(packageName)) {
            StringBuilder selection = new StringBuilder();
            selection.append("downloadType =? and ")
                    .append("package = ?");
            String[] selectionArgs = {"3", packageName};
            List<DownloadRequest> downloadRequestList = DownloadRequestDao.getInstance().query(
                    selection.toString(), selectionArgs, null, null,
                    "createTime DESC ", null);
            if (downloadRequestList != null && !downloadRequestList.isEmpty()) {
                ret = downloadRequestList.get(0);
            }
        }
        return ret;
    }

    /**
     * Overwrites only totalSize for the given id; true means at least one row matched.
     */
    public boolean updateTotalSizeByDownloadId(long downloadId, long totalSize) {
        boolean ret = false;
        ContentValues cv = new ContentValues();
        cv.put("totalSize", totalSize);
        if (DownloadRequestDao.getInstance().update(cv,
                "downloadId =? ",
                new String[]{String.valueOf(downloadId)}) > 0) {
            ret = true;
        }
        return ret;
    }
    
    /**
     * 根据DownloadId删除下载记录
     */
    public boolean deleteDownloadRequestByDownloadId(long downloadId) {
        // Defaults the change-notification flag to true, so callers that don't pass it get the
        // DAO's notifying delete.
        return deleteDownloadRequestByDownloadId(downloadId, true);
    }

    /**
     * 根据DownloadId删除下载记录
     */
    public boolean deleteDownloadRequestByDownloadId(long downloadId, boolean nofityChanged) {
        // The notify flag is passed straight to the DAO delete; the result is true only when at
        // least one row was removed.
        boolean ret = false;
        if (DownloadRequestDao.getInstance().delete(
                "downloadId =? ",
                new String[]{String.valueOf(downloadId)}, nofityChanged) > 0) {
            ret = true;
        }
        return ret;
    }

    public boolean deleteDownloadRequestByDownloadIds(long[] downloadIds) {
        // Defaults the change-notification flag to true for the batch delete.
        return deleteDownloadRequestByDownloadIds(downloadIds, true);
    }

    /**
     * Builds the same "downloadId IN (...)" list as the batch status update; a null array skips
     * the delete and returns false.
     */
    public boolean deleteDownloadRequestByDownloadIds(long[] downloadIds, boolean nofityChanged) {
        boolean ret = false;
        StringBuilder selection = new StringBuilder(256);
        if (downloadIds != null) {

            selection.append("downloadId");
            selection.append(" IN (");
            for (long downloadId : downloadIds) {
                selection.append(downloadId).append(",");
            }
            if (selection.toString().endsWith(",")) {
                selection.deleteCharAt(selection.length() - 1);
            }
            selection.append(")");
            if (DownloadRequestDao.getInstance().delete(selection.toString(), null, nofityChanged) > 0) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Returns null, not an empty list, when the array is null or empty, because the query is
     * skipped in that case.
     */
    public List<DownloadRequest> getDownloadRequestByDownloadIds(long[] downloadIds) {
        List<DownloadRequest> downloadRequestList = null;
        // The length check keeps an empty array from ever producing an empty "IN ()" list here.
        if (downloadIds != null && downloadIds.length > 0) {
            StringBuilder selection = new StringBuilder(256);
            selection.append("downloadId");
            selection.append(" IN (");
            for (long downloadId : downloadIds) {
                selection.append(downloadId).append(",");
            }
            if (selection.toString().endsWith(",")) {
                selection.deleteCharAt(selection.length() - 1);
            }
            selection.append(")");

            downloadRequestList = DownloadRequestDao.getInstance().query(selection.toString(), null, null, null, null, null);

        }

        return downloadRequestList;
    }
    
    
    
    
    
    
    /**
     * Builds "downloadType in (2,3) and downloadStatus=8" and sorts by completedTime DESC, the
     * column set when a status update writes 8; limit is passed as the DAO's limit string, so a
     * limit of 5 returns at most the five most recently completed rows.
     */
    public List<DownloadRequest> getAppCompletedDownloadRequestDescSortByCompletedTime(int limit) {
		StringBuilder selection = new StringBuilder();
		selection.append("downloadType");
		selection.append(" in (2")
				.append(",3")
				.append(")");
		selection.append(" and downloadStatus")
        .append("=8");
		return DownloadRequestDao.getInstance().query(selection.toString(), null, null, null, "completedTime DESC ", String.valueOf(limit));
	}

    /**
     * Matches any status, returning the newest row by createTime for that remote id and type, or
     * null if none.
     */
    public DownloadRequest getDownloadRequestByRemoteIdAndType(long remoteId, int downloadType) {
        DownloadRequest ret = null;
        List<DownloadRequest> downloadRequestList = DownloadRequestDao.getInstance().query(
                "remoteId =? and downloadType =? ",
                new String[]{String.valueOf(remoteId), String.valueOf(downloadType)}, null, null, "createTime DESC ", null);
        if (downloadRequestList != null && !downloadRequestList.isEmpty()) {
            ret = downloadRequestList.get(0);
        }
        return ret;
    }
    
    /**
     * Returns the status of the newest type-2 row for the package, or -1 when the name is empty or
     * nothing matches, so callers must treat -1 as "no record" rather than a real status.
     */
    public int getAppDownloadStatus(String packageName) {
        int ret = -1;
        if (!TextUtils.isEmpty(packageName)) {
            StringBuilder selection = new StringBuilder();
            selection.append("downloadType =? and ")
                    .append("package = ?");
            String[] selectionArgs = {"2", packageName};
            List<DownloadRequest> downloadRequestList = DownloadRequestDao.getInstance().query(
                    selection.toString(), selectionArgs, null, null,
                    "createTime DESC ", null);
            if (downloadRequestList != null && !downloadRequestList.isEmpty()) {
                ret = downloadRequestList.get(0).getDownloadStatus();
            }
        }
        return ret;
    }
    
    /**
     * Same as getAppDownloadStatus but reads the newest type-3 row.
     */
    public int getAppUpgradeDownloadStatus(String packageName) {
        int ret = -1;
        if (!TextUtils.isEmpty(packageName)) {
            StringBuilder selection = new StringBuilder();
            selection.append("downloadType =? and ")
                    .append("package = ?");
            String[] selectionArgs = {"3", packageName};
            List<DownloadRequest> downloadRequestList = DownloadRequestDao.getInstance().query(
                    selection.toString(), selectionArgs, null, null,
                    "createTime DESC ", null);
            if (downloadRequestList != null && !downloadRequestList.isEmpty()) {
                ret = downloadRequestList.get(0).getDownloadStatus();
            }
        }
        return ret;
    }

    /**
     * Unlike the package lookups above, this one does not filter on downloadType and does not
     * check the name first, so the newest row of any type for that package wins.
     */
    public DownloadRequest getAppDownloadRequestByPackageName(String packageName) {
        DownloadRequest ret = null;
        List<DownloadRequest> downloadRequestList = DownloadRequestDao.getInstance().query(
                "package =?", new String[]{packageName},
                null, null, "createTime DESC ", null);
        if (downloadRequestList != null && !downloadRequestList.isEmpty()) {
            ret = downloadRequestList.get(0);
        }
        return ret;
    }

    /**
     * Skips rows with status 8, so it finds the newest unfinished row for the remote id and type,
     * or null.
     */
    public DownloadRequest getDownloadingRequestByRemoteIdAndType(long remoteId, int downloadType) {
        DownloadRequest ret = null;
        List<DownloadRequest> downloadRequestList = DownloadRequestDao.getInstance().query(
                "downloadStatus !=? " +
                        "and remoteId =? and downloadType =? ",
                new String[]{"8", String.valueOf(remoteId), String.valueOf(downloadType)}, null, null, "createTime DESC ", null);
        if (downloadRequestList != null && !downloadRequestList.isEmpty()) {
            ret = downloadRequestList.get(0);
        }
        return ret;
    }

    /**
     * 根据下载ID,得到DownloadRequest
     */
    public DownloadRequest getDownloadRequestByDownloadId(long downloadId) {
        // Takes the first row the DAO returns with no ordering, so it relies on each downloadId
        // appearing once.
        DownloadRequest ret = null;
        List<DownloadRequest> downloadRequestList = DownloadRequestDao.getInstance().query("downloadId =? ",
                new String[]{String.valueOf(downloadId)},
                null, null, null, null);
        if (downloadRequestList != null && !downloadRequestList.isEmpty()) {
            ret = downloadRequestList.get(0);
        }
        return ret;
    }

    /**
     * 根据下载ID,更新本地地址
     */
    public boolean updateDownloadLocalPathByDownloadId(long downloadId, String localPath) {
        // Replaces only localPath; the path is stored as given.
        boolean ret = false;
        ContentValues cv = new ContentValues();
        cv.put("localPath", localPath);
        if (DownloadRequestDao.getInstance().update(cv, "downloadId =? ", new String[]{String.valueOf(downloadId)}) > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * update DownloadRequest's Extra
     */
    public boolean updateExtraDataByDownloadId(long downloadId, DownloadRequestExtraData extra) {
        boolean ret = false;
        ContentValues cv = new ContentValues();
        // A null extra clears the column to an empty string instead of writing null. Non-null
        // extras are stored as the result of AppUtils.a on their JSON form.
        cv.put("extraData", extra != null ? AppUtils.nullToEmpty(extra.toJSONString()) : "");
        // Only the extraData column changes; true means a row with that id existed.
        if (DownloadRequestDao.getInstance().update(cv, "downloadId =? ", new String[]{String.valueOf(downloadId)}) > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * update DownloadRequest's Extra status
     */
    public boolean updateExtraStatusByDownloadId(long downloadId, int extra_status) {
        // extraStatus is separate from downloadStatus; getAllInstalledFailedDownload filters on
        // this column.
        boolean ret = false;
        ContentValues cv = new ContentValues();
        cv.put("extraStatus", extra_status);
        if (DownloadRequestDao.getInstance().update(cv, "downloadId =? ", new String[]{String.valueOf(downloadId)}) > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Overwrites only the package column, which the package-name lookups above match against.
     */
    public boolean updatePackageByDownloadId(long downloadId, String packageName) {
        boolean ret = false;
        ContentValues cv = new ContentValues();
        cv.put("package", packageName);
        if (DownloadRequestDao.getInstance().update(cv, "downloadId =? ", new String[]{String.valueOf(downloadId)}) > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * Writes status 4 without touching completedTime, unlike updateDownloadStatusByDownloadId,
     * which also stamps the time when the status is 8.
     */
    public boolean setPausedDownloadStatusByDownloadId(long downloadId) {
        boolean ret = false;
        ContentValues cv = new ContentValues();
        cv.put("downloadStatus", 4);
        if (DownloadRequestDao.getInstance().update(cv,
                "downloadId =? ",
                new String[]{String.valueOf(downloadId)}) > 0) {
            ret = true;
        }
        return ret;
    }

    /**
     * 获取所有下载暂停状态的
     */
    public long[] getAllPausedRequestDownloadIds() {
        // Returns null instead of an empty array when no row has status 4, so callers must
        // null-check before iterating.
        long[] ret = null;
        List<DownloadRequest> downloadRequestList = DownloadRequestDao.getInstance().query(
                "downloadStatus=? ",
                new String[]{"4"}, null, null, null, null);
        if (downloadRequestList != null && !downloadRequestList.isEmpty()) {
            ret = new long[downloadRequestList.size()];
            // Copies each row's downloadId in the order the DAO returned the rows; the array
            // length equals the row count.
            for (int index = 0; index < ret.length; index++) {
                ret[index] = downloadRequestList.get(index).getDownloadId();
            }
        }
        return ret;
    }

    /**
     * 获取所有下载中的download IDs
     */
    public long[] getAllDownloadingRequestDownloadIds() {
        // Same pattern as getAllPausedRequestDownloadIds but for statuses 1 and 2, again returning
        // null when none match.
        long[] ret = null;
        List<DownloadRequest> downloadRequestList = DownloadRequestDao.getInstance().query(
                "downloadStatus=? or downloadStatus =? ",
                new String[]{"1", "2"}, null, null, null, null);
        if (downloadRequestList != null && !downloadRequestList.isEmpty()) {
            ret = new long[downloadRequestList.size()];
            for (int index = 0; index < ret.length; index++) {
                ret[index] = downloadRequestList.get(index).getDownloadId();
            }
        }
        return ret;
    }

    public List<DownloadRequest> getAllVideoDownloadSuccessRequest() {
        // Type 1 rows with status 8, written as inline literals with no arguments.
        return DownloadRequestDao.getInstance().query(
                "downloadStatus=8 and downloadType=1",
                null, null, null, null, null);
    }

    public List<DownloadRequest> getAllAppDownloadSuccessRequest() {
        // Type 2 rows with status 8; type-3 rows are not included.
        return DownloadRequestDao.getInstance().query(
                "downloadStatus=8 and downloadType=2",
                null, null, null, null, null);
    }
    
    public List<DownloadRequest> getAllAppUpgradeDownloadingRequest() {
        // Despite the name, this matches every type-3 row whose status is not 8, paused ones
        // included.
        return DownloadRequestDao.getInstance().query(
                "downloadStatus !=? and downloadType =? ",
                new String[]{"8", "3"}, null, null, null, null);
    }
    
    public static List<DownloadRequest> getAllInstalledFailedDownload() {
        // Selects type-2 rows whose extraStatus is 2, oldest first by createTime, so callers walk
        // them in creation order.
        return DownloadRequestDao.getInstance().query(
                "extraStatus =? and downloadType =? ",
                new String[]{"2", "2"}, 
                null, null, "createTime ASC ", null);
    }

}
