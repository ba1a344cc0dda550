/*
 * Builds single-row records for the app tables and checks installed version codes. Each insert
 * method creates a data object from its arguments and passes it to a Biz insert. Most Biz objects
 * come from AppComponentHolder.getInstance(); installation info goes through the static
 * AppInstallationInfoBiz instead. Records tied to a user carry the account manager's token as
 * their uuid. The uuid-based queries in LocalInstalledAppCheckedInfoBiz and UserRelatedAppInfoBiz
 * use that value. The version check combines CommonUtils with AppHelper's record for the package.
 */
package com.mi.dlabs.vr.commonbiz.app;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.commonbiz.app.biz.AppInstallationInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.data.AppInstallationInfo;
import com.mi.dlabs.vr.commonbiz.app.data.AppSummaryInfo;
import com.mi.dlabs.vr.commonbiz.app.data.LocalInstalledAppCheckedInfo;
import com.mi.dlabs.vr.commonbiz.app.data.UserRelatedAppInfo;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;

/**
 * 
 * Operations for this module.
 *
 */
public class VRCommonAppOperations {
    

    
    /**
     * Stores a checked-app row for the current account. The uuid is read from the account manager
     * when the call is made, so the row belongs to whichever token is current then.
     */
    public static void insertLocalInstallAppCheckedInfo(long remoteId, String packageName) {
        LocalInstalledAppCheckedInfo info = new LocalInstalledAppCheckedInfo();
        info.setPackageName(packageName);
        info.setRemoteId(remoteId);
        // getLocalInstalledAppCheckedInfoByUUID and the delete-by-uuid methods later match on this
        // uuid, so lookups depend on it.
        info.setUuid(AppComponentHolder.getInstance().getAccountManager().getToken());
        
        AppComponentHolder.getInstance().getLocalInstalledAppCheckedInfoBiz().insertLocalInstalledAppCheckedInfo(info);
    }
    
    /**
     * Like insertLocalInstallAppCheckedInfo, but it adds the commented flag and writes through
     * UserRelatedAppInfoBiz under the current token.
     */
    public static void insertUserRelatedAppInfo(long remoteId, String packageName, boolean commented) {
        UserRelatedAppInfo info = new UserRelatedAppInfo();
        info.setPackageName(packageName);
        info.setRemoteId(remoteId);
        info.setUuid(AppComponentHolder.getInstance().getAccountManager().getToken());
        info.setCommented(commented);
        
        AppComponentHolder.getInstance().getUserRelatedAppInfoBiz().insertUserRelatedAppInfo(info);
    }
    
    /**
     * Unlike the other inserts, this one calls a static method on AppInstallationInfoBiz and does
     * not go through AppComponentHolder.
     */
    public static void insertAppInstallationInfo(String packageName) {
        AppInstallationInfo info = new AppInstallationInfo();
        info.setPackageName(packageName);
        info.setSignature(packageName);
        
        AppInstallationInfoBiz.insertAppInstallationInfo(info);
    }

    /**
     * Copies the six arguments into one AppSummaryInfo and writes it through the holder's
     * AppSummaryInfoBiz.
     */
    public static void insertAppSummaryInfo(long remoteId,
                                            String packageName,
                                            String name,
                                            String iconUrl,
                                            String thumbnailUrl,
                                            long updateTime) {
        AppSummaryInfo info = new AppSummaryInfo();
        info.setPackageName(packageName);
        info.setRemoteId(remoteId);
        info.setIconUrl(iconUrl);
        info.setThumbnailUrl(thumbnailUrl);
        info.setUpdateTime(updateTime);
        info.setName(name);

        // The insert wraps the record in a one-element list, and a null record is never passed
        // here.
        AppComponentHolder.getInstance().getAppSummaryInfoBiz().insertAppSummaryInfo(info);
    }

    /**
     * Returns true only when packageName is non-empty, CommonUtils.isPackageInstalled(packageName, context) holds and
     * AppHelper has a record whose version code is at least the target. For example, installed 12
     * against target 12 passes and 11 fails. A null record from AppHelper gives false.
     */
    public static boolean hasInstalledTargetVersion(String packageName, long targetVersionCode, Context context) {
        if (!TextUtils.isEmpty(packageName)) {
            if (CommonUtils.isPackageInstalled(packageName, context)) {
                LocalInstalledAppInfo info = AppHelper.getVrAppInfo(packageName);
                if (info != null && info.appVersionCode >= targetVersionCode) {
                    return true;
                }
            }
        }
        return false;
    }
}
