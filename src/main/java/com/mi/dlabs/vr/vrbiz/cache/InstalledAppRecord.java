package com.mi.dlabs.vr.vrbiz.cache;

import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.m;

/**
 * Cached state of one app installed on one device. a() returns the key, b() returns the device id
 * and h_() returns the app id.
 */
public class InstalledAppRecord extends RealmObject implements m {
    private String key;

    private String deviceId;

    private String appName;
    private String pkgName;
    private int versionCode;
    private String version;
    private String thumbnailUrl;
    private long appId;
    private long fileSize;
    private long lastUpdateTime;
    private long latestUsed;
    private double price;
    private boolean preInstalled;

    public InstalledAppRecord() {
        // Only proxy instances get their object context injected. A plain record built in code
        // skips this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
    }

    /**
     * With a null item, only the proxy step runs and every field keeps its default: null strings,
     * zero numbers and false.
     */
    public InstalledAppRecord(final MyAppItem mai, final String deviceId) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }

        // The key joins the device id and the app id with a slash. For example, device "d1" and
        // app 42 give "d1/42", and a null deviceId becomes the text "null".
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
    public String a() {
        return key;
    }

    @Override
    public String b() {
        return deviceId;
    }

    @Override
    public String d() {
        return appName;
    }

    @Override
    public String e() {
        return pkgName;
    }

    @Override
    public int f() {
        return versionCode;
    }

    @Override
    public String g() {
        return version;
    }

    @Override
    public String h() {
        return thumbnailUrl;
    }

    @Override
    public long h_() {
        return appId;
    }

    @Override
    public long i() {
        return fileSize;
    }

    @Override
    public long j() {
        return lastUpdateTime;
    }

    @Override
    public long k() {
        return latestUsed;
    }

    @Override
    public double l() {
        return price;
    }

    @Override
    public boolean m() {
        return preInstalled;
    }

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
