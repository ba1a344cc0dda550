/*
 * Realm model for one installed app on one device, filled from a MyAppItem and read back by
 * InstalledAppCache. The primary key joins device id and app id, so each device holds at most one
 * record per app id, and upserts replace it.
 */
package com.mi.dlabs.vr.vrbiz.cache;

import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.InstalledAppRecordRealmProxyInterface;

/**
 * Cached state of one app installed on one device. realmGet$key() returns the key,
 * realmGet$deviceId() returns the device id and realmGet$appId() returns the app id.
 */
public class InstalledAppRecord extends RealmObject implements InstalledAppRecordRealmProxyInterface {
    /**
     * Set by the MyAppItem constructor or setKey. setDeviceId and setAppId do not rebuild it, so
     * changing them afterwards leaves the key pointing at the old pair.
     */
    @PrimaryKey
    private String key;

    /**
     * This field name is used as the string "deviceId" in queries by InstalledAppCache.getApps and
     * both delete transactions, so renaming it breaks them.
     */
    private String deviceId;

    private String appName;
    /**
     * Matched by name as "pkgName" in DeleteAppTransaction. Its setter is setPackageName.
     */
    private String pkgName;
    private int versionCode;
    private String version;
    private String thumbnailUrl;
    /**
     * appId is the second half of the key, so two items with the same app id on one device
     * overwrite each other when saved.
     */
    private long appId;
    private long fileSize;
    private long lastUpdateTime;
    private long latestUsed;
    private double price;
    private boolean preInstalled;

    public InstalledAppRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
    }

    /**
     * With a null item nothing is copied: strings stay null, numbers stay zero, preInstalled stays
     * false and the key stays null.
     */
    public InstalledAppRecord(final MyAppItem mai, final String deviceId) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }

        if (mai != null) {
            // the key is unique per device and app
            setKey(deviceId + "/" + mai.mAppId);
            setDeviceId(deviceId);
            setAppId(mai.mAppId);
            setAppName(mai.mAppName);
            setPackageName(mai.mPackageName);
            setVersionCode(mai.mVersionCode);
            setVersion(mai.mVersion);
            setThumbnailUrl(mai.mThumbnailUrl);
            setFileSize(mai.mFileSize);
            setLastUpdateTime(mai.mLastUpdateTime);
            setLatestUsed(mai.mLatestUsed);
            setPrice(mai.mPrice);
            setPreInstalled(mai.mIsPreInstalled);
        }
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$deviceId() {
        return deviceId;
    }

    @Override
    public String realmGet$appName() {
        return appName;
    }

    @Override
    public String realmGet$pkgName() {
        return pkgName;
    }

    @Override
    public int realmGet$versionCode() {
        return versionCode;
    }

    @Override
    public String realmGet$version() {
        return version;
    }

    @Override
    public String realmGet$thumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public long realmGet$appId() {
        return appId;
    }

    @Override
    public long realmGet$fileSize() {
        return fileSize;
    }

    @Override
    public long realmGet$lastUpdateTime() {
        return lastUpdateTime;
    }

    @Override
    public long realmGet$latestUsed() {
        return latestUsed;
    }

    @Override
    public double realmGet$price() {
        return price;
    }

    @Override
    public boolean realmGet$preInstalled() {
        return preInstalled;
    }

    /**
     * The setters only assign fields. None of them validates input, and apart from setKey none
     * touches the key.
     */
    public void setKey(final String key) {
        this.key = key;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppName(final String appName) {
        this.appName = appName;
    }

    public void setPackageName(final String packageName) {
        this.pkgName = packageName;
    }

    public void setVersionCode(final int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public void setThumbnailUrl(final String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setAppId(final long appId) {
        this.appId = appId;
    }

    public void setFileSize(final long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLastUpdateTime(final long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLatestUsed(final long latestUsed) {
        this.latestUsed = latestUsed;
    }

    public void setPrice(final double price) {
        this.price = price;
    }

    public void setPreInstalled(final boolean preInstalled) {
        this.preInstalled = preInstalled;
    }
}
