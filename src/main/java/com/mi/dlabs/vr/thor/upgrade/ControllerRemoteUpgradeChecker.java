/*
 * Checks a remote gray-release endpoint for newer controller firmware and downloads the package
 * into the local upgrade directory. A single instance, created when the class loads, restores the
 * saved package path and clears it if the file is gone. checkUpdate first skips when a check is
 * running or a package is already saved. Otherwise it calls checkNewGrayUpgradeVersion, which
 * needs a login, a hardware-derived platform and a software version, makes a blocking HTTP request
 * on the calling thread and keeps the result in mGrayData. A valid result leads to startDownload,
 * which writes a temp-named file on the network pool. onDownloadResult then renames that file and
 * saves its path.
 */
package com.mi.dlabs.vr.thor.upgrade;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.bridgeforunity.bridge.PreferenceBridge;
import com.mi.dlabs.vr.commonbiz.account.AccountProvider;
import com.mi.dlabs.vr.commonbiz.download.DownloadListener;
import com.mi.dlabs.vr.commonbiz.download.Downloader;
import com.mi.dlabs.vr.commonbiz.network.ApiResponse;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;
import com.mi.dlabs.vr.thor.constants.ThorConstants;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.upgrade.UpgradeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 控制器远程升级管理器
 * </pre>
 */
public class ControllerRemoteUpgradeChecker {

    /**
     * Preference key for the last check time, stored in milliseconds from
     * System.currentTimeMillis.
     */
    private static final String PREF_CONTROLLER_LAST_VERSION_CHECK_TIME = "pref_controller_last_version_check_time";
    /**
     * Preference key for the downloaded package's absolute path. An empty string means no package
     * is ready.
     */
    private static final String PREF_CONTROLLER_UPDATE_PACKAGE_LOCAL_PATH = "pref_controller_update_package_local_path";
    /**
     * The %s is filled with the platform string from getControllerGrayUpgradePlatform.
     */
    private static final String CHECK_GRAY_UPGRADE_INFO_URL = com.mi.dlabs.vr.commonbiz.config.AppConfig.pointed("https://api.vendor.example/rs/grayupgrade/v2/vr_controller_%s");

    /**
     * Uses the raw hardware version, not the platform form, followed by the target version. For
     * hardware "V1.2" and target "3.0" the final name is "V1.2_3.0_controller".
     */
    private static final String FILE_NAME_FORMAT = "%s_%s_controller";
    /**
     * For the same example, the download is written as "V1.2_3.0_temp_controller" until it
     * completes.
     */
    private static final String FILE_NAME_FORMAT_TEMP = "%s_%s_temp_controller";

    /**
     * Created eagerly, so the constructor's preference read and file check run when the class
     * loads.
     */
    private static ControllerRemoteUpgradeChecker sInstance = new ControllerRemoteUpgradeChecker();

    protected final Context mContext;
    protected UpgradeInfo mGrayData;                     // 远程数据
    /**
     * A value of -1 means the time has not been read yet, and getLastVersionCheckTime loads it
     * lazily.
     */
    protected long mLastVersionCheckTime = -1L;           // 最后检测时间
    protected String mUpdatePackageLocalPath = null;       // 升级包本地地址

    /**
     * Set and cleared inside checkUpdate to reject overlapping checks. Being volatile makes the
     * flag visible across threads.
     */
    protected volatile boolean mIsUpgrading = false;
    /**
     * Set before the download task is queued and cleared in its onPostExecute.
     */
    protected volatile boolean mIsDownloading = false;     // 是否正在下载新升级版本

    private ControllerRemoteUpgradeChecker() {
        mContext = AppContextHolder.getContext();
        mUpdatePackageLocalPath = getControllerUpdatePackageLocalPath();
        // A saved path whose file no longer exists is reset to empty. Without this reset,
        // checkUpdate would keep returning early on the stale path.
        if (!TextUtils.isEmpty(mUpdatePackageLocalPath)
                && !new File(mUpdatePackageLocalPath).exists()) {
            mUpdatePackageLocalPath = "";
            setControllerUpdatePackageLocalPath(mUpdatePackageLocalPath);
        }
    }

    /**
     * 获取实例对象
     */
    public static ControllerRemoteUpgradeChecker getInstance() {
        return sInstance;
    }

    /**
     * 设置控制器硬件版本号
     */
    public static void setControllerHardwareVersion(final String version) {
        PreferenceBridge.setControllerHardwareVersion(version);
        Logger.debug("ControllerRemoteUpgradeChecker hardware version=" + version);
    }

    /**
     * 获取控制器硬件版本号
     */
    public static String getControllerHardwareVersion() {
        return PreferenceBridge.getControllerHardwareVersion();
    }

    /**
     * 设置控制器固件版本号
     */
    public static void setControllerSoftwareVersion(final String version) {
        PreferenceBridge.setControllerSoftwareVersion(version);
        Logger.debug("ControllerRemoteUpgradeChecker software version=" + version);
    }

    /**
     * 获取控制器固件版本号
     */
    public static String getControllerSoftwareVersion() {
        return PreferenceBridge.getControllerSoftwareVersion();
    }

    /**
     * 设置控制器升级包本地存储路径
     */
    public static void setControllerUpdatePackageLocalPath(String path) {
        SettingsPreferences.putSetting(AppContextHolder.getContext(),
                PREF_CONTROLLER_UPDATE_PACKAGE_LOCAL_PATH,
                AppUtils.nullToEmpty(path));
    }

    /**
     * 获取控制器升级包本地存储路径
     */
    public static String getControllerUpdatePackageLocalPath() {
        return SettingsPreferences.getSetting(AppContextHolder.getContext(),
                PREF_CONTROLLER_UPDATE_PACKAGE_LOCAL_PATH, "");
    }

    /**
     * 获取控制器灰度升级平台
     * <p>
     * 硬件版本号全转成小写，把“.”号换成"_"号
     */
    public static String getControllerGrayUpgradePlatform() {
        String hardwareVersion, platform = "";
        hardwareVersion = getControllerHardwareVersion();
        if (!TextUtils.isEmpty(hardwareVersion)) {
            // For example, "V1.2" becomes "v1_2".
            platform = hardwareVersion.replace(".", "_").toLowerCase();
            Logger.debug("ControllerRemoteUpgradeChecker platform=" + platform);
        }
        return platform;
    }

    /**
     * 获取控制器当前固件版本号
     */
    private static String getCurrentSoftwareVersion() {
        String currentSoftwareVersion = getControllerSoftwareVersion();
        Logger.debug("ControllerRemoteUpgradeChecker currentSoftwareVersion="
                + currentSoftwareVersion);
        return currentSoftwareVersion;
    }

    /**
     * 检测新版本灰度升级
     */
    private boolean checkNewGrayUpgradeVersion() {
        boolean hasNewVersion = false;
        final AccountProvider accountProvider = VRBizManager.getInstance2()
                .getAccountManager();
        // Without a login no request is sent, and the method reports no new version.
        if (!accountProvider.isLoggedIn()) {
            Logger.debug("Controller checkNewGrayUpgradeVersion, but is not login");
            return hasNewVersion;
        }

        String platform = getControllerGrayUpgradePlatform();
        if (TextUtils.isEmpty(platform)) {
            Logger.info("Controller checkNewGrayUpgradeVersion, but platform is empty");
            return hasNewVersion;
        }

        String softwareVersion = getCurrentSoftwareVersion();
        if (TextUtils.isEmpty(softwareVersion)) {
            Logger.info("Controller checkNewGrayUpgradeVersion, but softwareVersion is empty");
            return hasNewVersion;
        }

        String filterId = String.valueOf(accountProvider.getToken());

        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("version", softwareVersion));
        params.add(new BasicNameValuePair("channel", CommonUtils.getReleaseChannel()));
        params.add(new BasicNameValuePair("locale", Locale.getDefault().toString()));
        params.add(new BasicNameValuePair("filterID", filterId));
        // The query string carries the version, release channel, locale and token, and is appended
        // to the formatted URL.
        final String url = Downloader.appendQueryString(String.format(CHECK_GRAY_UPGRADE_INFO_URL,
                platform), Downloader.buildQueryString(params));

        // The logged URL leaves out the query string, so the token parameter does not appear in
        // the log.
        Logger.info("Controller checkNewGrayUpgradeVersion url= "
                + String.format(CHECK_GRAY_UPGRADE_INFO_URL, platform));

        // The time is saved before the request, so a failed request still counts as a check.
        mLastVersionCheckTime = System.currentTimeMillis();
        SettingsPreferences.putSetting(mContext, PREF_CONTROLLER_LAST_VERSION_CHECK_TIME,
                mLastVersionCheckTime);
        try {
            Request request = new Request.Builder().url(url).build();
            // execute() blocks until the response arrives, and body().string() reads the whole
            // body.
            final String jsonString = VRBizManager.getInstance2().getApiManager().newHttpClient()
                    .newCall(request).execute().body().string();
            JSONObject json = new JSONObject(jsonString);
            Logger.debug("Controller checkNewGrayUpgradeVersion result is: " + json.toString());
            ApiResponse apiResponse = new ApiResponse(json);
            if (apiResponse.isSuccess()) {
                mGrayData = new UpgradeInfo(apiResponse.data);
                // The method reports a new version only when UpgradeInfo judges the returned data
                // valid.
                hasNewVersion = mGrayData.isValid();
            } else {
                Logger.error("Controller Failed to check gray update version url, the error code is "
                        + apiResponse.code);
            }
        } catch (final Exception e) {
            // Any network, parsing or response failure ends here and leaves the result false.
            Logger.error(e);
        }
        return hasNewVersion;
    }

    /**
     * 执行下载的结果
     *
     * @param localFileName 下载的文件名称
     */
    final void onDownloadResult(final String localFileName, boolean downloadSuccess) {
        if (downloadSuccess) {
            // 下载成功, 并对文件进行重命名
            File tempFile = new File(ThorConstants.LOCAL_UPGRADE_DIR, localFileName);
            // The final name is built from the current hardware version and the target version in
            // mGrayData.
            String newFileName = String.format(FILE_NAME_FORMAT,
                    getControllerHardwareVersion(), mGrayData.toVersion);
            // The rename happens only if the temp file is present.
            if (tempFile.exists()) { // 如果下载完成的原文件为临时文件, 表明下载没有中断
                // 重命名为正式文件
                File newFile = new File(ThorConstants.LOCAL_UPGRADE_DIR, newFileName);
                // Removes an existing file with the final name so the rename target is free.
                if (newFile.exists() && newFile.isFile()) {
                    newFile.delete();
                }
                tempFile.renameTo(newFile);
                // Deletes any file still left at the temp name after the rename.
                File localLeftFile = new File(ThorConstants.LOCAL_UPGRADE_DIR, localFileName);
                if (localLeftFile.exists() && localLeftFile.isFile()) {
                    localLeftFile.delete();
                }
                // The path is saved both in preferences and in memory, so later checkUpdate calls
                // return early.
                setControllerUpdatePackageLocalPath(newFile.getAbsolutePath());
                mUpdatePackageLocalPath = newFile.getAbsolutePath();
            }
        } else {
            // 清空保存的本地地址
            setControllerUpdatePackageLocalPath("");

            // On failure, the partial temp file is deleted.
            File file = new File(ThorConstants.LOCAL_UPGRADE_DIR, localFileName);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * 启动下载线程
     */
    private void startDownload() {
        // Allows only one download at a time, and needs data from a previous check.
        if (!mIsDownloading && null != mGrayData) {

            final String hardwareVersion = getControllerHardwareVersion();
            if (TextUtils.isEmpty(hardwareVersion)) {
                Logger.debug("Controller startDownload, but hardwareVersion is empty");
                return;
            }

            // The flag is set before scheduling, so a second call made before the task starts is
            // also rejected.
            mIsDownloading = true;
            // 下载文件名添加temp后缀, 便于区分
            final String localFileName = String.format(FILE_NAME_FORMAT_TEMP, hardwareVersion,
                    mGrayData.toVersion);
            final String downloadUrl = mGrayData.link;
            // Runs on the network pool. The listener's completion and failure callbacks both end
            // in onDownloadResult.
            ThreadPools.executeOnNetwork(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    Logger.info("Controller start download");
                    File destFile = new File(ThorConstants.LOCAL_UPGRADE_DIR, localFileName);
                    Downloader.download(mContext, downloadUrl, "", destFile,
                            new DownloadListener() {

                                @Override
                                public void onFailed() {
                                    onDownloadResult(localFileName, false);
                                }

                                @Override
                                public void onDownloaded(long downloadedSize, long totalSize) {
                                }

                                @Override
                                public void onCompleted(String path) {
                                    onDownloadResult(localFileName, true);
                                }

                                @Override
                                public void onCanceled() {
                                }
                            }, false, true);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    mIsDownloading = false;
                }
            }, new Void[0]);
        }
    }

    /**
     * 获取控制器升级包本地存储路径
     */
    public String getUpdatePackageLocalPath() {
        return mUpdatePackageLocalPath;
    }

    /**
     * 获取上一次检测的时间(注意:这个时间是系统时间)
     */
    public long getLastVersionCheckTime() {
        // Loaded lazily from preferences, giving 0 if no check was ever saved.
        if (mLastVersionCheckTime < 0) {
            mLastVersionCheckTime = SettingsPreferences.getSetting(mContext,
                    PREF_CONTROLLER_LAST_VERSION_CHECK_TIME, 0L);
        }
        return mLastVersionCheckTime;
    }

    /**
     * 检测升级包
     */
    public void checkUpdate() {
        // Rejects a call while another check is in progress.
        if (mIsUpgrading) {
            Logger.debug("ControllerRemoteUpgradeChecker is upgrading");
            return;
        }

        // A package is already downloaded and waiting, so no check is made.
        if (!TextUtils.isEmpty(mUpdatePackageLocalPath)) {
            Logger.debug("ControllerRemoteUpgradeChecker has existed upgrade package");
            return;
        }
        mIsUpgrading = true;

        // 第一步: 检测新版本
        boolean hasNewVersion = checkNewGrayUpgradeVersion();

        // 第二步: 自动下载新版本
        if (hasNewVersion) {
            startDownload();
        }

        // Cleared once startDownload returns. The download itself continues in the background,
        // guarded by mIsDownloading.
        mIsUpgrading = false;
    }

}
