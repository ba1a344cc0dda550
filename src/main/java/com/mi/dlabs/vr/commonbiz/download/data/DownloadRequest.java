/*
 * Holds one download's state and converts it between a database row, a ContentValues map and a
 * channel status item. The Cursor constructor and toContentValues use the same column names, while
 * updateByContentValues overwrites only the keys present. Beside the stored columns it tracks
 * speed in memory: setDownloadedSize derives size per second from successive calls, and
 * getRequiredTimeStr turns that speed into a remaining-time string. Installation results live in
 * extraStatus, where 2 and every negative value count as failure. Identity for equals and hashCode
 * is remoteId alone.
 */
package com.mi.dlabs.vr.commonbiz.download.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelDownloadStatusValue;
import com.mi.dlabs.vr.commonbiz.data.ResStatusInfo;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;

/**
 * 下载请求数据对象
 */
public class DownloadRequest extends ResStatusInfo implements DataObject {
    /**
     * Values for downloadType. The no-argument constructor picks VIDEO; the channel constructor
     * copies the item's type, and the ContentValues constructor leaves 0 when the key is absent.
     */
    public static final int DOWNLOAD_TYPE_VIDEO = 1;
    public static final int DOWNLOAD_TYPE_APP = 2;
    public static final int DOWNLOAD_TYPE_APP_UPGRADE = 3;

    /**
     * Values for downloadStatus, each a distinct power of two; isDownloading treats only PENDING
     * and RUNNING as active, so PAUSE does not count.
     */
    public static final int DOWNLOAD_STATUS_PENDING = 1;
    public static final int DOWNLOAD_STATUS_RUNNING = 2;
    public static final int DOWNLOAD_STATUS_PAUSE = 4;
    public static final int DOWNLOAD_STATUS_COMPLETED = 8;
    public static final int DOWNLOAD_STATUS_FAILED = 0x10;//下载失败状态

    /**
     * Values for extraStatus. NOT_INSTALLED, INSTALLING and INSTALLED are 0, 1 and 3. NONE_SILENT
     * (2) and every negative code, including PENDING_USER_ACTION, make isPackageInstallFailed
     * true.
     */
    public static final int INSTALLATION_STATUS_PENDING_USER_ACTION = -1;
    public static final int INSTALLATION_STATUS_NOT_INSTALLED = 0;
    public static final int INSTALLATION_STATUS_INSTALLING = 1;
    public static final int INSTALLATION_STATUS_NONE_SILENT = 2;
    public static final int INSTALLATION_STATUS_NONE_SILENT_BLOCKED = -2;
    public static final int INSTALLATION_STATUS_NONE_SILENT_ABORTED = -3;
    public static final int INSTALLATION_STATUS_NONE_SILENT_INVALID = -4;
    public static final int INSTALLATION_STATUS_NONE_SILENT_CONFLICT = -5;
    public static final int INSTALLATION_STATUS_NONE_SILENT_STORAGE = -6;
    public static final int INSTALLATION_STATUS_NONE_SILENT_INCOMPATIBLE = -7;
    public static final int INSTALLATION_STATUS_INSTALLED = 3;

    private long remoteId;
    private long downloadId;
    private int downloadType;
    private int downloadStatus = DOWNLOAD_STATUS_PENDING;
    private String title;
    private long totalSize;
    private String url;
    private String localPath;
    private long createTime = System.currentTimeMillis();
    private long completedTime;
    private String thumbnailUrlFor2d;
    private String thumbnailUrlFor3d;
    private String fileExtension;
    private int downloadDeviceType;
    private String downloadDeviceId;
    /**
     * Installation state; stays 0 (NOT_INSTALLED) unless a source overwrites it.
     */
    private int extraStatus = 0;
    private DownloadRequestExtraData extraData;
    private int downloadReason;
    private String packageName;
    private long versionCode;

    /**
     * Kept only in memory: neither toContentValues nor the Cursor constructor touches these two
     * fields or downloadReason, so they are 0 on a request loaded from a row.
     */
    private float downloadSpeed;
    private long downloadedSizeUpdateTime;

    public DownloadRequest() {
        createTime = System.currentTimeMillis();
        downloadType = DOWNLOAD_TYPE_VIDEO;
    }

    /**
     * Fields whose keys are missing keep their initializer values: status PENDING, createTime now,
     * extraStatus 0 and downloadType 0.
     */
    public DownloadRequest(ContentValues contentValues) {
        updateByContentValues(contentValues);
    }

    public DownloadRequest(Cursor cursor) {
        // Column names mirror those written by toContentValues, including thumbnailUrl for the 2D
        // thumbnail and package for packageName; downloadedSize is not read from the row.
        remoteId = cursor.getLong(DownloadRequestBiz.getColumnIndex("remoteId"));
        downloadId = cursor.getLong(DownloadRequestBiz.getColumnIndex("downloadId"));
        downloadType = cursor.getInt(DownloadRequestBiz.getColumnIndex("downloadType"));
        downloadStatus = cursor.getInt(DownloadRequestBiz.getColumnIndex("downloadStatus"));
        title = cursor.getString(DownloadRequestBiz.getColumnIndex("title"));
        totalSize = cursor.getLong(DownloadRequestBiz.getColumnIndex("totalSize"));
        url = cursor.getString(DownloadRequestBiz.getColumnIndex("url"));
        localPath = cursor.getString(DownloadRequestBiz.getColumnIndex("localPath"));
        createTime = cursor.getLong(DownloadRequestBiz.getColumnIndex("createTime"));
        completedTime = cursor.getLong(DownloadRequestBiz.getColumnIndex("completedTime"));
        thumbnailUrlFor2d = cursor.getString(DownloadRequestBiz.getColumnIndex("thumbnailUrl"));
        thumbnailUrlFor3d = cursor.getString(DownloadRequestBiz.getColumnIndex("thumbnailUrl3d"));
        fileExtension = cursor.getString(DownloadRequestBiz.getColumnIndex("fileExtension"));
        downloadDeviceType = cursor.getInt(DownloadRequestBiz.getColumnIndex("downloadDeviceType"));
        downloadDeviceId = cursor.getString(DownloadRequestBiz.getColumnIndex("downloadDeviceId"));
        packageName = cursor.getString(DownloadRequestBiz.getColumnIndex("package"));
        versionCode = cursor.getLong(DownloadRequestBiz.getColumnIndex("versionCode"));
        extraStatus = cursor.getInt(DownloadRequestBiz.getColumnIndex("extraStatus"));
        // An empty extraData column leaves extraData null, matching the empty string
        // toContentValues writes when extraData is null.
        parseItemsStr(cursor.getString(DownloadRequestBiz.getColumnIndex("extraData")));
    }

    /**
     * url, localPath, fileExtension and the device fields stay unset, so isValid is false until a
     * url is assigned. downloadedSize is assigned directly rather than through setDownloadedSize,
     * so no speed is computed here.
     */
    public DownloadRequest(VRChannelDownloadStatusValue.VRChannelDownloadStatusItem downloadModelItem) {
        remoteId = downloadModelItem.remoteId;
        downloadId = downloadModelItem.downloadId;
        downloadType = downloadModelItem.type;
        downloadStatus = downloadModelItem.status;
        title = downloadModelItem.title;
        totalSize = downloadModelItem.totalSize;
        createTime = downloadModelItem.createTime;
        thumbnailUrlFor2d = downloadModelItem.thumbnailUrl;
        downloadedSize = downloadModelItem.downloadedSize;
        packageName = downloadModelItem.packageName;
        versionCode = downloadModelItem.versionCode;
        extraData = new DownloadRequestExtraData();
        extraData.setDuration(downloadModelItem.duration);
        extraData.setViewType(downloadModelItem.viewType);
        extraData.setThreeDType(downloadModelItem.threeDType);
        // 将频道的安装状态映射为本地的安装状态
        switch (downloadModelItem.installationStatus) {
            case 0:
                extraStatus = DownloadRequest.INSTALLATION_STATUS_NOT_INSTALLED;
                break;
            case 1:
                extraStatus = DownloadRequest.INSTALLATION_STATUS_INSTALLING;
                break;
            case 3:
                extraStatus = DownloadRequest.INSTALLATION_STATUS_INSTALLED;
                break;
            case 2:
                extraStatus = downloadModelItem.installationExtraStatus;
                break;
        }
    }

    public boolean isVideo() {
        return downloadType == DOWNLOAD_TYPE_VIDEO;
    }

    public boolean isApp() {
        return downloadType == DOWNLOAD_TYPE_APP;
    }

    public boolean isAppUpgrade() {
        return downloadType == DOWNLOAD_TYPE_APP_UPGRADE;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTotalSize() {
        // Sizes of 0 or below read as 1, so a ratio such as downloaded over total never divides by
        // zero; toContentValues and getRequiredTimeStr use the raw field instead.
        return totalSize > 0 ? totalSize : 1;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(long completedTime) {
        this.completedTime = completedTime;
    }

    public String getThumbnailUrlFor2d() {
        return thumbnailUrlFor2d;
    }

    public void setThumbnailUrlFor2d(String thumbnailUrlFor2d) {
        this.thumbnailUrlFor2d = thumbnailUrlFor2d;
    }

    public String getThumbnailUrlFor3d() {
        return thumbnailUrlFor3d;
    }

    public void setThumbnailUrlFor3d(String thumbnailUrlFor3d) {
        this.thumbnailUrlFor3d = thumbnailUrlFor3d;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public int getDownloadDeviceType() {
        return downloadDeviceType;
    }

    public void setDownloadDeviceType(int downloadDeviceType) {
        this.downloadDeviceType = downloadDeviceType;
    }

    public String getDownloadDeviceId() {
        return downloadDeviceId;
    }

    public void setDownloadDeviceId(String downloadDeviceId) {
        this.downloadDeviceId = downloadDeviceId;
    }

    public DownloadRequestExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(DownloadRequestExtraData extraData) {
        this.extraData = extraData;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isPackageInstallFailed() {
        // True for NONE_SILENT and every negative code, e.g. -1 (pending user action) or -6
        // (storage); 0, 1 and 3 are not failures.
        return extraStatus == INSTALLATION_STATUS_NONE_SILENT ||
                extraStatus < 0;
    }

    public static boolean isPackageInstallFailed(int status) {
        // Same rule as the instance method, applied to a status the caller passes in.
        return status == INSTALLATION_STATUS_NONE_SILENT || status < 0;
    }

    public static int getExtraErrorStatus(int errorCode) {
        // Maps an installer error code into extraStatus form. -1 stays -1, a positive code is
        // negated (3 becomes -3, ABORTED), and 0 or anything below -1 becomes NONE_SILENT (2).
        // Every result therefore makes isPackageInstallFailed true.
        errorCode = errorCode == -1 ? INSTALLATION_STATUS_PENDING_USER_ACTION : errorCode > 0 ? 0 - errorCode : INSTALLATION_STATUS_NONE_SILENT;
        return errorCode;
    }

    private void parseItemsStr(String jsonStr) {
        // Null or empty input leaves extraData as it was, so an empty string never clears a value
        // parsed earlier.
        if (!TextUtils.isEmpty(jsonStr)) {
            extraData = new DownloadRequestExtraData(jsonStr);
        }
    }

    @Override
    public void setDownloadedSize(long downloadedSize) {
        long currentTime = System.currentTimeMillis();
        // Elapsed time in whole seconds since the previous call, or 0 on the first call while
        // downloadedSizeUpdateTime is still 0.
        long timeDelta = Math.abs(downloadedSizeUpdateTime > 0 ? currentTime - downloadedSizeUpdateTime : 0) / 1000;
        // Absolute difference, so a size that shrinks still yields a positive speed.
        float sizeDeltaFloat = Math.abs(downloadedSize - this.downloadedSize);
        this.downloadedSize = downloadedSize;
        // The timestamp advances on every call, even when no speed is computed below.
        downloadedSizeUpdateTime = currentTime;
        // Speed changes only when at least a full second has passed. E.g. going from 1,000,000 to
        // 3,000,000 after 2,500 ms gives timeDelta 2 and speed 1,000,000 per second. Calls under a
        // second apart keep the old speed.
        if (timeDelta > 0) {
            downloadSpeed = sizeDeltaFloat / timeDelta;
        }
    }

    public long getDownloadedSizeUpdateTime() {
        return downloadedSizeUpdateTime;
    }

    public void setDownloadedSizeUpdateTime(long downloadedSizeUpdateTime) {
        this.downloadedSizeUpdateTime = downloadedSizeUpdateTime;
    }

    public String getDownloadSpeedStr() {
        // Appends "/s" to CommonUtils' formatting of the current per-second speed.
        return CommonUtils.formatByteSize(downloadSpeed) + "/s";
    }

    public String getRequiredTimeStr() {
        // No speed measured yet yields an empty string instead of dividing by zero.
        if (downloadSpeed == 0f) {
            return "";
        }
        // Remaining size over speed gives seconds, truncated to a long, then turned into
        // milliseconds and capped at Integer.MAX_VALUE before the int cast. E.g. total 10,000,000,
        // downloaded 4,000,000 and speed 1,500,000 give 4 s, so 4000 goes to formatDuration. Uses
        // the raw totalSize, not getTotalSize.
        return CommonUtils.formatDuration((int) Math.min((long)(Math.abs(totalSize - downloadedSize) /downloadSpeed) * 1000L, Integer.MAX_VALUE));
    }

    public int getDownloadReason() {
        return downloadReason;
    }

    public void setDownloadReason(int downloadReason) {
        this.downloadReason = downloadReason;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getExtraStatus() {
        return extraStatus;
    }

    public void setExtraStatus(int extraStatus) {
        this.extraStatus = extraStatus;
    }

    @Override
    public ContentValues toContentValues() {
        // Column names must match the ones read in the Cursor constructor. String fields pass
        // through AppUtils.a before they are stored.
        ContentValues contentValues = new ContentValues();
        // downloadedSize, downloadReason and the speed fields are not written, so a stored row
        // carries no progress.
        contentValues.put("remoteId", remoteId);
        contentValues.put("downloadId", downloadId);
        contentValues.put("downloadType", downloadType);
        contentValues.put("downloadStatus", downloadStatus);
        contentValues.put("title", AppUtils.nullToEmpty(title));
        contentValues.put("totalSize", totalSize);
        contentValues.put("url", AppUtils.nullToEmpty(url));
        contentValues.put("localPath", AppUtils.nullToEmpty(localPath));
        contentValues.put("createTime", createTime);
        contentValues.put("completedTime", completedTime);
        contentValues.put("thumbnailUrl", AppUtils.nullToEmpty(thumbnailUrlFor2d));
        contentValues.put("thumbnailUrl3d", AppUtils.nullToEmpty(thumbnailUrlFor3d));
        contentValues.put("fileExtension", AppUtils.nullToEmpty(fileExtension));
        contentValues.put("downloadDeviceType", downloadDeviceType);
        contentValues.put("downloadDeviceId", AppUtils.nullToEmpty(downloadDeviceId));
        contentValues.put("extraStatus", extraStatus);
        contentValues.put("package", AppUtils.nullToEmpty(packageName));
        contentValues.put("versionCode", versionCode);
        // A null extraData is stored as an empty string, which the Cursor constructor and
        // updateByContentValues read back as no extra data.
        contentValues.put("extraData", extraData != null ? AppUtils.nullToEmpty(extraData.toJSONString()) : "");

        return contentValues;
    }

    @Override
    public void updateByContentValues(ContentValues contentValues) {
        // A null map is ignored. Otherwise each field changes only when its key is present, so a
        // partial map updates just those fields.
        if (contentValues != null) {
            if (contentValues.containsKey("remoteId")) {
                remoteId = contentValues.getAsLong("remoteId");
            }
            if (contentValues.containsKey("downloadId")) {
                downloadId = contentValues.getAsLong("downloadId");
            }
            if (contentValues.containsKey("downloadType")) {
                downloadType = contentValues.getAsInteger("downloadType");
            }
            if (contentValues.containsKey("downloadStatus")) {
                downloadStatus = contentValues.getAsInteger("downloadStatus");
            }
            if (contentValues.containsKey("title")) {
                title = contentValues.getAsString("title");
            }
            if (contentValues.containsKey("totalSize")) {
                totalSize = contentValues.getAsLong("totalSize");
            }
            if (contentValues.containsKey("url")) {
                url = contentValues.getAsString("url");
            }
            if (contentValues.containsKey("localPath")) {
                localPath = contentValues.getAsString("localPath");
            }
            if (contentValues.containsKey("createTime")) {
                createTime = contentValues.getAsLong("createTime");
            }
            if (contentValues.containsKey("completedTime")) {
                completedTime = contentValues.getAsLong("completedTime");
            }
            if (contentValues.containsKey("thumbnailUrl")) {
                thumbnailUrlFor2d = contentValues.getAsString("thumbnailUrl");
            }
            if (contentValues.containsKey("thumbnailUrl3d")) {
                thumbnailUrlFor3d = contentValues.getAsString("thumbnailUrl3d");
            }
            if (contentValues.containsKey("fileExtension")) {
                fileExtension = contentValues.getAsString("fileExtension");
            }
            if (contentValues.containsKey("downloadDeviceType")) {
                downloadDeviceType = contentValues.getAsInteger("downloadDeviceType");
            }
            if (contentValues.containsKey("downloadDeviceId")) {
                downloadDeviceId = contentValues.getAsString("downloadDeviceId");
            }
            if (contentValues.containsKey("extraStatus")) {
                extraStatus = contentValues.getAsInteger("extraStatus");
            }
            if (contentValues.containsKey("package")) {
                packageName = contentValues.getAsString("package");
            }
            if (contentValues.containsKey("versionCode")) {
                versionCode = contentValues.getAsLong("versionCode");
            }
            if (contentValues.containsKey("extraData")) {
                // An empty stored string keeps the current extraData instead of clearing it.
                parseItemsStr(contentValues.getAsString("extraData"));
            }
        }
    }

    public boolean isValid() {
        // A request is valid only when it has a non-empty url.
        return !TextUtils.isEmpty(url);
    }

    public boolean isDownloading() {
        return downloadStatus == DOWNLOAD_STATUS_PENDING || downloadStatus == DOWNLOAD_STATUS_RUNNING;
    }

    /**
     * 两个类的实例是否相等，取决于它们的 remoteId 需一样。
     * @param o 要调用equals方法的实例
     * @return 是否相等
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DownloadRequest info = (DownloadRequest) o;

        // Only remoteId is compared; downloadType and downloadId play no part, so two requests
        // with the same remoteId are equal.
        return remoteId == info.remoteId;

    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of remoteId, e.g. 4294967297 hashes to 1; equal requests share
        // remoteId and so share this hash.
        return (int) remoteId;
    }
}
