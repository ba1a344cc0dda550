/*
 * Bridges callers to the app store and download services through static calls only, and keeps no
 * state of its own beyond the AppComponentHolder singleton and AppHelper. Local checks look for a
 * downloaded apk file and the installed package. queryAppPackageStatus folds install, upgrade and
 * download state into one integer code. The remote fetchers run each HTTP request from the RxJava
 * io scheduler and pass the raw JSON of a good response, or usually an empty string, to the given
 * callback with a caller-chosen name. A reflective force-stop closes the file and restarts one
 * service of one particular package.
 */
package com.mi.dlabs.vr.unitygateway.gateway;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppCheckUpate;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppPaidStatusList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppTopList;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.unitygateway.callback.IAppPackageStatusChangeCallback;
import com.mi.dlabs.vr.unitygateway.callback.IRemoteAppContentLoadCallback;
import com.mi.dlabs.vr.unitygateway.callback.IRemoteAppUpgradeCallback;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Every member is static and the class has no fields, so calls need no setup or ordering and share
 * only the state held by AppHelper and AppComponentHolder.
 */
public class AppGateway {
    //region bool

    /**
     * apk是否下载完毕，本地是否存在apk
     *
     * @param pkgName
     * @return boolean
     */
    public static boolean checkAppApkFileIsExisted(String pkgName) {
        // A null or empty name gives false without touching the file system; otherwise the answer
        // is whether a file exists at the apk path AppHelper derives from the package name.
        if (!TextUtils.isEmpty(pkgName)) {
            return UtilsGateway.isFileExist(AppHelper.getApkPath(pkgName));
        } else {
            return false;
        }
    }

    public static boolean isInstalling(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            File apkFile = new File(AppHelper.getApkPath(pkgName));
            // A downloaded apk whose package is not yet installed counts as installing. This uses
            // the plain install check, unlike isAppLocalInstalled, which off Ironman also needs a
            // checked-info record.
            return !UtilsGateway.isAppInstalled(pkgName) && apkFile.exists();
        } else {
            return false;
        }
    }
    //endregion

    //region app upgrade

    /**
     * 检查app是否需要升级
     *
     * @param pkgNames
     */
    public static void checkAppUpgrade(final String pkgNames, final IRemoteAppUpgradeCallback callback) {
        // Only the request call is scheduled on an io thread; the lambda below runs wherever the
        // HTTP manager invokes it. The throwable is ignored: a null, failed or empty response is
        // reported as an empty string, so a non-null callback hears once for each time the lambda
        // runs.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getAppHttpManager().checkAppUpgrade(
                pkgNames, (response, throwable) -> {
                    VRAppCheckUpate newResponse = (VRAppCheckUpate) response;
                    if (callback != null) {
                        if (newResponse != null && newResponse.isSuccess() && !newResponse.isEmpty()){
                            callback.onRemoteAppUpgradeLoadComplete(newResponse.originalJsonStr);
                        } else{
                            callback.onRemoteAppUpgradeLoadComplete("");
                        }
                    }
                }));
    }
    //endregion

    //region 获取app状态

    /**
     * 获取app的状态
     *
     * @param pkgName apkName
     * @param versionCode  apkVersionCode
     * @param isGetStatusFromRemote 是否从远端获取apk状态
     * @param callback 远端回调
     */
    public static void getAppPackageStatus(final String pkgName, final int versionCode, boolean isGetStatusFromRemote, final IAppPackageStatusChangeCallback callback) {
        // Status is computed on the io thread because it reads files and can block in
        // blockingFirst; the callback is then invoked on that same io thread with the package name
        // echoed back.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
            final int status = queryAppPackageStatus(pkgName, versionCode, isGetStatusFromRemote);
            if (callback != null) {
                callback.appPackageStatusChange(pkgName, status);
            }
        });
    }

    /**
     * app状态
     *
     * @param pkgName apkName
     * @param newVersionCode  apkVersionCode
     * @param isGetStatusFromRemote 是否从远端获取apk状态
     * @return
     */
    private static int queryAppPackageStatus(String pkgName, int newVersionCode, boolean isGetStatusFromRemote) {
        // 默认状态
        int ret = 4;

        // A null or empty name skips every check and returns 0, replacing the default of 4; every
        // other path logs the final code below.
        if (!TextUtils.isEmpty(pkgName)) {
            // The remote flag short-circuits all local inspection and returns 10, so versionCode
            // is ignored in that case.
            if (isGetStatusFromRemote) {
                ret = 10;
            } else {
                if (isAppLocalInstalled(pkgName)) {
                    // 检测app是否可以升级
                    LocalInstalledAppInfo localAppInfo = AppHelper.getVrAppInfo(pkgName);
                    // Upgrade needs local info and a strictly lower installed version: installed 5
                    // against new 6 takes the upgrade branch, while 6 against 6, or missing info,
                    // yields 3.
                    boolean isUpgrade = localAppInfo != null && localAppInfo.appVersionCode < newVersionCode;
                    if (!isUpgrade) {
                        // 如果app不可以升级
                        ret = 3;
                    } else {
                        // 如果app可以升级，查询升级下载状态
                        int downState = AppComponentHolder.getInstance().getDownloadRequestBiz().getAppUpgradeDownloadStatus(pkgName);
                        // Upgrade download state maps 4 to 8 and 1 or 2 to 7. Negative states set
                        // 4 explicitly, and other non-negative states such as 0 or 3 keep the
                        // default 4.
                        if (downState >= 0) {
                            if (downState == 4) {
                                ret = 8;
                            } else if (downState == 1 ||
                                    downState == 2) {
                                ret = 7;
                            }
                        } else {
                            ret = 4;
                        }
                    }
                } else {
                    // Not counted as installed: a present apk means the download finished, so the
                    // latest download request decides between 11 for a failed install and 1
                    // otherwise, and no request at all gives 0.
                    final String apkPath = AppHelper.getApkPath(pkgName);
                    final File apkFile = new File(apkPath);
                    // 如果apk下载完毕、app没有安装
                    if(apkFile.exists()){
                        final DownloadRequest request = DownloadRequestBiz.getLatestDownloadRequestForPackageName(pkgName);
                        if(request != null) {
                            if (request.isPackageInstallFailed()) {
                                ret = 11;
                            } else {
                                ret = 1;
                            }
                        } else {
                            ret = 0;
                        }

                    } else {
                        // 如果apk还没有下载完毕，查询下载状态
                        int downState = AppComponentHolder.getInstance().getDownloadRequestBiz().getAppDownloadStatus(pkgName);
                        // First-install download state maps 4 to 6 and 1 or 2 to 5. Any other
                        // value, negative included, gives 0, unlike the upgrade branch, which
                        // falls back to 4.
                        if (downState >= 0) {
                            if (downState == 4) {
                                ret = 6;
                            } else if (downState == 1 ||
                                    downState == 2) {
                                ret = 5;
                            } else {
                                ret = 0;
                            }
                        } else {
                            ret = 0;
                        }
                    }
                }
            }

            Logger.debug("queryAppPackageStatus, packageName=" + pkgName + ", versionCode=" + newVersionCode + ", status=" + ret);
        } else {
            Logger.debug("queryAppPackageStatus, packageName is null or empty");
            ret = 0;
        }
        return ret;
    }

    /**
     * 查询app是否本地安装
     *
     * @param pkgName apkName
     * @return boolean
     */
    private static boolean isAppLocalInstalled(String pkgName) {
        boolean isLocalInstalled;
        // On Ironman the system install check alone decides. Elsewhere the app also needs a
        // checked-info record, so an installed app without one drops to the apk and download
        // branch above.
        if (AppHelper.isCurrentIronman()) {
            isLocalInstalled = UtilsGateway.isAppInstalled(pkgName);
        } else {
            isLocalInstalled = UtilsGateway.isAppInstalled(pkgName) && isExistLocalInstalledAppCheckedInfo(pkgName);
        }
        return isLocalInstalled;
    }

    /**
     * 检测此app是否已经安装
     *
     * @param packageName
     * @return
     */
    private static boolean isExistLocalInstalledAppCheckedInfo(String packageName) {
        // blockingFirst holds the calling thread until the observable emits and throws if it
        // completes without emitting; the result is unboxed from Boolean, so callers should stay
        // off the main thread, as getAppPackageStatus does.
        boolean isExist = (Boolean) AppComponentHolder.getInstance().getLocalInstalledAppCheckedInfoManager().isExistLocalInstalledAppCheckedInfo(packageName).blockingFirst();
        return isExist;
    }
    //endregion

    //region remote data

    /**
     * 获取app3D主菜单信息
     *
     * @param callback 远端数据  回调
     */
    public static void getRemoteApp3DMainMenu(final IRemoteAppContentLoadCallback callback) {
        // Same pattern as checkAppUpgrade: a good response forwards its original JSON string, and
        // anything else sends an empty string.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getAppHttpManager().getApp3DMainMenuV2(
                (response, throwable) -> {
                    VRBaseResponse newResponse = (VRBaseResponse) response;

                    if (callback != null) {
                        if (newResponse != null && newResponse.isSuccess() && !newResponse.isEmpty()){
                            callback.remoteAppMainMenuLoadedComplete(newResponse.originalJsonStr);
                        } else {
                            callback.remoteAppMainMenuLoadedComplete("");
                        }
                    }
                }));
    }

    /**
     * 获取app3D主菜单分类模块
     *
     * @param categoryModuleId categoryModuleId
     * @param callback 远端数据 回调
     */
    public static void getRemoteApp3DCategoryModule(final String CategoryModuleName, long categoryModuleId,
                                                    final IRemoteAppContentLoadCallback callback) {
        // Unlike the other fetchers, a failed, null or empty response calls nothing, so the caller
        // gets no completion signal. On success the name is echoed back so the caller can match
        // the JSON to its module.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getAppHttpManager().getApp3DCategoryModuleV2(
                categoryModuleId, (response, throwable) -> {
                    VRBaseResponse newResponse = (VRBaseResponse) response;

                    if (newResponse != null && newResponse.isSuccess() && !newResponse.isEmpty() && callback != null){
                        callback.remoteAppCategoryModuleLoadedComplete(CategoryModuleName, newResponse.originalJsonStr);
                    }
                }));
    }

    /**
     * 获取app3D主菜单专题
     *
     * @param topicName topicName
     * @param topicId topicId
     * @param callback 远端数据 回调
     */
    public static void getRemoteApp3DTopic(final String topicName, long topicId,
                                           final IRemoteAppContentLoadCallback callback) {
        // The topic name is passed back untouched with the JSON or an empty string, letting one
        // callback tell apart many topic requests in flight.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getAppHttpManager().getApp3DTopicList(
                topicId, (response, throwable) -> {
                    VRBaseResponse newResponse = (VRBaseResponse) response;

                    if (callback != null) {
                        if (newResponse != null && newResponse.isSuccess() && !newResponse.isEmpty()){
                            callback.remoteAppTopicLoadedComplete(topicName, newResponse.originalJsonStr);
                        } else {
                            callback.remoteAppTopicLoadedComplete(topicName, "");
                        }

                    }
                }));
    }

    /**
     * 获取app3D主菜单子类专题
     *
     * @param topicForSubclassName categoryModuleName
     * @param topicId categoryModuleId
     * @param callback 远端数据 回调
     */
    public static void getRemoteApp3DTopicForSubclass(final String topicForSubclassName, long topicId,
                                                      final IRemoteAppContentLoadCallback callback) {
        // Uses the same getApp3DTopicList request as getRemoteApp3DTopic but reports through the
        // subclass callback, so one topic id can feed either route depending on which method was
        // called.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getAppHttpManager().getApp3DTopicList(
                topicId, (response, throwable) -> {
                    VRBaseResponse newResponse = (VRBaseResponse) response;

                    if (callback != null) {
                        if (newResponse != null && newResponse.isSuccess() && !newResponse.isEmpty()){
                            callback.remoteAppTopicForSubclassLoadedComplete(topicForSubclassName, newResponse.originalJsonStr);
                        } else {
                            callback.remoteAppTopicForSubclassLoadedComplete(topicForSubclassName, "");
                        }
                    }
                }));
    }

    /**
     * 获取app3D主菜单top list
     *
     * @param toplistName toplistName
     * @param topType toplistType
     * @param limit  limit
     * @param callback 远端数据 回调
     */
    public static void getRemoteApp3DTopList(final String toplistName, String topType, int limit,
                                             final IRemoteAppContentLoadCallback callback) {
        // topType and limit go straight to the request; the top-list name only tags the result for
        // the callback.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getAppHttpManager().getApp3DTopList(
                topType, limit, (response, throwable) -> {
                    VRAppTopList newResponse = (VRAppTopList) response;

                    if (callback != null) {
                        if (newResponse != null && newResponse.isSuccess() && !newResponse.isEmpty()){
                            callback.remoteAppTopListLoadedComplete(toplistName, newResponse.originalJsonStr);
                        } else {
                            callback.remoteAppTopListLoadedComplete(toplistName, "");
                        }
                    }
                }));
    }

    /**
     * 获取app3D "更多" List
     *
     * @param moreListName moreListName
     * @param moduleId moduleId
     * @param subType subType
     * @param offset offset
     * @param updateTime updateTime
     * @param callback 远端数据 回调
     */
    public static void getRemoteApp3DMoreList(final String moreListName, long moduleId, int subType, long offset, long updateTime,
                                              final IRemoteAppContentLoadCallback callback) {
        // moduleId, subType, offset and updateTime are forwarded unchanged for paging, and
        // moreListName only labels the result.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getAppHttpManager().getApp3DMoreListV2(
                moduleId, subType, offset, updateTime, (response, throwable) -> {
                    VRBaseResponse newResponse = (VRBaseResponse) response;

                    if (callback != null) {
                        if (newResponse != null && newResponse.isSuccess() && !newResponse.isEmpty()) {
                            callback.remoteAppMoreListLoadedComplete(moreListName, newResponse.originalJsonStr);
                        } else {
                            callback.remoteAppMoreListLoadedComplete(moreListName, "");
                        }
                    }

                }));
    }

    /**
     * 根据apk packagename list获取付费app列表
     *
     * @param paidStatusKey
     * @param packageNameList
     * @param callback 远端数据 回调
     */
    public static void getAppPaidStatusList(final String paidStatusKey, String packageNameList,
                                            final IRemoteAppContentLoadCallback callback) {
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> AppComponentHolder.getInstance().getAppHttpManager().getAppPaidStatusList(
                packageNameList, (response, throwable) -> {
                    VRAppPaidStatusList paidStatusList = (VRAppPaidStatusList) response;
                    if (callback != null) {
                        if (paidStatusList != null && paidStatusList.isSuccess() && !paidStatusList.isEmpty()) {
                            // Concatenating with an empty string turns a null key or null JSON
                            // into the text "null" instead of passing null to the callback; the
                            // failure branch does the same for the key.
                            callback.remoteAppPaidStatusListLoadedComplete(paidStatusKey + "", paidStatusList.originalJsonStr + "");
                        } else {
                            callback.remoteAppPaidStatusListLoadedComplete(paidStatusKey + "", "");
                        }
                    }
                }));
    }
    //endregion

    //region package

    /**
     * 根据包名获取apk应用名
     *
     * @param pkgName apkName
     * @return appName
     */
    public static String getAppNameByPackageName(String pkgName) {
        // Reads only the local VR app info, so a package unknown to AppHelper gives null rather
        // than a system label.
        LocalInstalledAppInfo appInfo = AppHelper.getVrAppInfo(pkgName);
        return appInfo != null ? appInfo.appName : null;
    }

    /**
     * 根据包名强制停止应用
     *
     * @param mActivity activity
     * @param packageName packageName
     * @throws ClassNotFoundException e
     * @throws IllegalAccessException e
     * @throws NoSuchMethodException e
     * @throws InvocationTargetException e
     */
    public static void forceStopPackageByPackageName(Activity mActivity, String packageName) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager or empty name returns quietly; packageName itself must not be
        // null, since isEmpty is called on it directly.
        if (am == null || packageName.isEmpty()) {
            return;
        }
        Logger.info("killBackgroundProcessByPackageName: " + packageName);
        // forceStopPackage is looked up by reflection on ActivityManager. A missing class or
        // method, or an exception thrown inside the call, reaches the caller as one of the
        // declared checked exceptions.
        Class<?> cActivityManager = Class.forName("android.app.ActivityManager");
        Method forceStopPackage = cActivityManager.getMethod("forceStopPackage", String.class);

        forceStopPackage.invoke(am, packageName);

        // Only for this one package, a service inside it is started again by explicit component
        // name right after the force-stop, so that service is brought back rather than left
        // stopped with the rest of the package.
        if (packageName.equals("xyz.skybox.player.ovr")) {
            Logger.info("Starting skybox dlna service!");
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("xyz.skybox.player.ovr", "xyz.skybox.dlna.SkyboxDlnaService"));
            mActivity.startService(intent);
        }
    }
    //endregion
}
