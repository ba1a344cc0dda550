/*
 * Represents one app across the store, download and installed views. Each constructor copies only
 * the fields its source type carries (a local installed record, a store listing, a channel
 * installed-list entry, a download status entry, a recommendation or a detail page), and every
 * other field keeps its default. Status fields are volatile, and updateFieldSafe and
 * updateFieldsSafe change any public field by name through reflection while holding the object's
 * lock. deepClone copies the whole object graph through Java serialization, and the remaining
 * helpers derive sale and price display decisions from the copied fields.
 */
package com.mi.dlabs.vr.vrbiz.app;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDetailInfo;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppRecommendList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppResItem;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelDownloadStatusValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelInstalledListValue;
import com.mi.dlabs.vr.vrbiz.cache.InstalledAppRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class MyAppItem implements Serializable {
    public String mAppName;
    public long mAppId = 0;
    /**
     * Set from the download entry's installation status; 2 maps to 11 and 0, 1 and 3 pass through
     * unchanged.
     */
    public volatile int mAppStatus;
    public boolean mCompatible = true;
    public volatile int mDownloadType = 2;
    public long mDownloadId = 0;
    public String mLocalDownloadPath;
    public long mFileSize;
    public String mPackageName;
    public double mPrice = 0.0d;
    public double mRating;
    public volatile int mVersionCode;
    public String mVersion;
    public String mThumbnailUrl;
    public String mBrief;
    public String mRemoteUrl;
    public String mLink;
    public UpgradeItem mUpgradeItem;
    public boolean mIsFree;
    public boolean mInstalled;
    public boolean mIsPreInstalled = false;
    /**
     * Starts at NORMAL and stays there unless a download status entry maps to another value.
     */
    public volatile STATUS mStatus = STATUS.NORMAL;
    public int mDownloadReason;
    /**
     * Holds a percentage from 0 to 100, not a fraction.
     */
    public volatile float mLoadedPercent = 0.0f;
    public long mLastUpdateTime;
    public long mInstalledTime;
    public long mLatestUsed;
    public boolean mHasCommented;
    public boolean mNormal = true;
    public AppSale mSale;

    public MyAppItem() {
    }

    public MyAppItem(InstalledAppRecord installedAppRecord) {
        this.mAppId = installedAppRecord.realmGet$appId();
        this.mAppName = installedAppRecord.realmGet$appName();
        this.mPackageName = installedAppRecord.realmGet$pkgName();
        this.mVersionCode = installedAppRecord.realmGet$versionCode();
        this.mVersion = installedAppRecord.realmGet$version();
        this.mThumbnailUrl = installedAppRecord.realmGet$thumbnailUrl();
        this.mFileSize = installedAppRecord.realmGet$fileSize();
        this.mLastUpdateTime = installedAppRecord.realmGet$lastUpdateTime();
        this.mLatestUsed = installedAppRecord.realmGet$latestUsed();
        this.mPrice = installedAppRecord.realmGet$price();
        this.mIsPreInstalled = installedAppRecord.realmGet$preInstalled();
    }

    public MyAppItem(VRAppResItem vRAppResItem) {
        this.mAppId = vRAppResItem.id;
        this.mAppName = vRAppResItem.name;
        this.mPackageName = vRAppResItem.packageName;
        this.mFileSize = vRAppResItem.fileSize;
        this.mThumbnailUrl = vRAppResItem.thumbnailUrl;
        this.mLastUpdateTime = vRAppResItem.lastUpdateTime;
        this.mPrice = vRAppResItem.price;
        this.mIsFree = vRAppResItem.isFree;
        // The store listing's paid flag is what fills the installed flag here.
        this.mInstalled = vRAppResItem.paied;
        this.mRating = vRAppResItem.rating;
        this.mBrief = vRAppResItem.brief;
        this.mLink = vRAppResItem.link;
        // The sale is copied into a new AppSale, so this item does not share the listing's sale
        // object.
        if (vRAppResItem.sale != null) {
            this.mSale = new AppSale();
            this.mSale.full = vRAppResItem.sale.full;
            this.mSale.discount = vRAppResItem.sale.discount;
            this.mSale.start = vRAppResItem.sale.start;
            this.mSale.expiration = vRAppResItem.sale.expiration;
        }
    }

    public MyAppItem(VRChannelInstalledListValue.VRChannelInstalledListValueItem vRChannelInstalledListValueItem) {
        this.mAppId = vRChannelInstalledListValueItem.appId;
        this.mAppName = vRChannelInstalledListValueItem.name;
        this.mPackageName = vRChannelInstalledListValueItem.pkgName;
        this.mVersionCode = vRChannelInstalledListValueItem.versionCode;
        this.mVersion = vRChannelInstalledListValueItem.versionName;
        this.mThumbnailUrl = vRChannelInstalledListValueItem.thumbnailUrl;
        this.mFileSize = vRChannelInstalledListValueItem.fileSize;
        this.mLastUpdateTime = vRChannelInstalledListValueItem.lastUpdateTime;
        this.mLatestUsed = vRChannelInstalledListValueItem.lastUsedTime;
        this.mPrice = vRChannelInstalledListValueItem.price;
        this.mIsPreInstalled = vRChannelInstalledListValueItem.isPreInstalled;
    }

    public MyAppItem(VRChannelDownloadStatusValue.VRChannelDownloadStatusItem vRChannelDownloadStatusItem) {
        this.mAppId = vRChannelDownloadStatusItem.remoteId;
        this.mDownloadId = vRChannelDownloadStatusItem.downloadId;
        this.mDownloadType = vRChannelDownloadStatusItem.type;
        this.mAppName = vRChannelDownloadStatusItem.title;
        this.mFileSize = vRChannelDownloadStatusItem.totalSize;
        // Worked example: 50 of 200 bytes gives 25.0. A total size of 0 or less yields 0 instead
        // of dividing by zero.
        this.mLoadedPercent = vRChannelDownloadStatusItem.totalSize > 0 ? (((float) vRChannelDownloadStatusItem.downloadedSize) / ((float) vRChannelDownloadStatusItem.totalSize)) * 100.0f : 0.0f;
        this.mThumbnailUrl = vRChannelDownloadStatusItem.thumbnailUrl;
        this.mPackageName = vRChannelDownloadStatusItem.packageName;
        this.mDownloadReason = vRChannelDownloadStatusItem.downloadReason;
        // Only the codes 1, 2, 4 and 8 change the status; any other code leaves NORMAL, and
        // LOAD_FAILED is never set here.
        switch (vRChannelDownloadStatusItem.status) {
            case 1:
                this.mStatus = STATUS.PENDING;
                break;
            case 2:
                this.mStatus = STATUS.LOADING;
                break;
            case 4:
                this.mStatus = STATUS.LOAD_PENDING;
                break;
            case 8:
                this.mStatus = STATUS.LOADED;
                break;
        }
        // Unlisted installation codes leave mAppStatus at its default of 0.
        switch (vRChannelDownloadStatusItem.installationStatus) {
            case 0:
                this.mAppStatus = 0;
                return;
            case 1:
                this.mAppStatus = 1;
                return;
            case 2:
                this.mAppStatus = 11;
                return;
            case 3:
                this.mAppStatus = 3;
                return;
            default:
                return;
        }
    }

    public MyAppItem(VRAppRecommendList.RecommendAppData recommendAppData) {
        this.mAppId = recommendAppData.id;
        this.mAppName = recommendAppData.name;
        this.mPackageName = recommendAppData.packageName;
        this.mFileSize = recommendAppData.fileSize;
        this.mThumbnailUrl = recommendAppData.thumbnailUrl;
        this.mVersionCode = recommendAppData.versionCode;
        this.mBrief = recommendAppData.introduction;
        this.mHasCommented = recommendAppData.commented;
    }

    public MyAppItem(VRAppDetailInfo.VRAppDetailInfoData vRAppDetailInfoData) {
        this.mAppId = vRAppDetailInfoData.id;
        this.mAppName = vRAppDetailInfoData.name;
        this.mPackageName = vRAppDetailInfoData.packageName;
        this.mFileSize = vRAppDetailInfoData.fileSize;
        this.mThumbnailUrl = vRAppDetailInfoData.thumbnailUrl;
        this.mLastUpdateTime = vRAppDetailInfoData.lastUpdateTime;
        this.mPrice = vRAppDetailInfoData.price;
        this.mIsFree = vRAppDetailInfoData.isFree;
        this.mInstalled = vRAppDetailInfoData.installed;
        this.mRating = vRAppDetailInfoData.rating;
        this.mBrief = vRAppDetailInfoData.brief;
        this.mVersionCode = vRAppDetailInfoData.versionCode;
        this.mNormal = vRAppDetailInfoData.normal;
        if (vRAppDetailInfoData.sale != null) {
            this.mSale = new AppSale();
            this.mSale.full = vRAppDetailInfoData.sale.full;
            this.mSale.discount = vRAppDetailInfoData.sale.discount;
            this.mSale.start = vRAppDetailInfoData.sale.start;
            this.mSale.expiration = vRAppDetailInfoData.sale.expiration;
        }
    }

    /**
     * The class is Serializable so that deepClone can copy the sale along with the item.
     */
    public class AppSale implements Serializable {
        public double discount;
        public long expiration;
        public double full;
        public long start;

        public AppSale() {
        }
    }

    // Sets a public field of this item by its name via reflection.
    private void updateField(String fieldName, Object value) {
        // getField finds only public fields. An unknown name or a value of the wrong type is
        // logged and swallowed, so the field keeps its old value. For example,
        // updateFieldSafe("mLoadedPercent", 42.5f) sets the float through the boxed value.
        try {
            getClass().getField(fieldName).set(this, value);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public synchronized void updateFieldSafe(String fieldName, Object value) {
        updateField(fieldName, value);
    }

    /**
     * All entries are applied under one lock, so another synchronized update cannot interleave. A
     * failing entry does not stop the ones after it.
     */
    public synchronized void updateFieldsSafe(Map<String, Object> map) {
        Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> next = it.next();
            updateField(next.getKey(), next.getValue());
        }
    }

    /**
     * Every object reachable from this item must be Serializable, as UpgradeItem and AppSale are.
     * The caller casts the returned Object.
     */
    public Object deepClone() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        new ObjectOutputStream(byteArrayOutputStream).writeObject(this);
        return new ObjectInputStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray())).readObject();
    }

    public boolean isForSale() {
        // A sale counts only when the discount price is strictly below the full price and the
        // current time in milliseconds lies within start and expiration inclusive. With full 10
        // and discount 6 inside the window the result is true; with discount 10 it is false.
        if (this.mSale == null || this.mSale.discount >= this.mSale.full) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        return currentTimeMillis >= this.mSale.start && currentTimeMillis <= this.mSale.expiration;
    }

    public void setInstalled(boolean installed) {
        this.mInstalled = installed;
    }

    public boolean getNeedShowPrice() {
        // A paid app priced at 0 shows a price here but does not need payment in getNeedPay.
        return !this.mInstalled && !this.mIsFree;
    }

    public boolean getNeedPay() {
        return !this.mInstalled && !this.mIsFree && this.mPrice > 0.0d;
    }

    public static class UpgradeItem implements Serializable {
        public String mChangeLog;
        public long mLatestUpdateTime;
        public String mNewAppName;
        public long mNewFileSize;
        public String mNewThumbUrl;
        public String mNewVersion;
        public int mNewVersionCode;
        public String mUpdateUrl;
    }

    /**
     * The download states that the status-entry constructor maps its numeric codes onto.
     */
    public enum STATUS {
        NORMAL,
        PENDING,
        LOADING,
        LOAD_PENDING,
        LOADED,
        LOAD_FAILED
    }
}
