/*
 * Checks a remote gray-upgrade service for a newer headset software version and downloads the
 * package to local storage. checkUpdate drives the flow. It skips the check when a package path is
 * already recorded. Otherwise it runs a synchronous HTTP check that stores the reply in mGrayData,
 * then starts a background download whose completion callback renames the temp file and persists
 * its path. Hardware version, software version and package path are kept in PreferenceBridge, and
 * the singleton caches the path in mUpdatePackageLocalPath so later checks can see a pending
 * package. mIsUpgrading and mIsDownloading stop overlapping checks and downloads.
 */
package com.mi.dlabs.vr.thor.upgrade;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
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

public class HeadsetRemoteUpgradeChecker {

    /**
     * Created eagerly at class load, so the constructor reads the app context and the stored
     * package path at that moment.
     */
    private static HeadsetRemoteUpgradeChecker sInstance = new HeadsetRemoteUpgradeChecker();
    private static final String PREF_HEADSET_LAST_VERSION_CHECK_TIME = "pref_headset_last_version_check_time";
    /**
     * Downloads are written under this name first and renamed to the FILE_NAME_FORMAT name only on
     * success, so a partial file never carries the final name.
     */
    private static final String FILE_NAME_FORMAT = "%s_%s_headset";
    private static final String FILE_NAME_FORMAT_TEMP = "%s_%s_temp_headset";

    public static HeadsetRemoteUpgradeChecker getInstance() {
        return sInstance;
    }

    private static final String CHECK_GRAY_UPGRADE_INFO_URL = com.mi.dlabs.vr.commonbiz.config.AppConfig.pointed("https://api.upgrade.example/rs/grayupgrade/v2/vr_headset_%s");

    protected final Context mContext;
    /**
     * Last successful reply from the check; startDownload and onDownloadResult read toVersion and
     * link from it.
     */
    protected UpgradeInfo mGrayData;
    /**
     * -1 means the value has not yet been loaded from preferences; see getLastVersionCheckTime.
     */
    protected long mLastVersionCheckTime = -1L;
    /**
     * Null or empty means no package is on disk; a non-empty value makes checkUpdate return early.
     */
    protected String mUpdatePackageLocalPath = null;

    /**
     * True only while checkUpdate runs its synchronous check and the call to startDownload.
     */
    protected volatile boolean mIsUpgrading = false;
    /**
     * Set before the background task is queued and cleared in onPostExecute, so a second
     * startDownload in between returns at once.
     */
    protected volatile boolean mIsDownloading = false;

    public static void setHeadsetHardwareVersion(String hardwareVersion) {
        PreferenceBridge.setHeadsetHardwareVersion(hardwareVersion);
        Logger.i("HeadsetRemoteUpgradeChecker hardware version=" + hardwareVersion);
    }

    public static String getHeadsetHardwareVersion() {
        return PreferenceBridge.getHeadsetHardwareVersion();
    }

    public static void setHeadsetSoftwareVersion(String softwareVersion) {
        PreferenceBridge.setHeadsetSoftwareVersion(softwareVersion);
        Logger.i("HeadsetRemoteUpgradeChecker software version=" + softwareVersion);
    }

    public static String getHeadsetSoftwareVersion() {
        return PreferenceBridge.getHeadsetSoftwareVersion();
    }

    public static void setHeadsetUpdatePackageLocalPath(final String localPath) {
        PreferenceBridge.setHeadsetUpdatePackageLocalPath(localPath);
    }

    public static String getHeadsetUpdatePackageLocalPath() {
        return PreferenceBridge.getHeadsetUpdatePackageLocalPath();
    }

    public static String getHeadsetGrayUpgradePlatform() {
        String platform = "";
        String hardwareVersion = getHeadsetHardwareVersion();
        if (!TextUtils.isEmpty(hardwareVersion)) {
            // Example: hardware version "V1.2" becomes platform "v1_2", which fills the %s of the
            // check URL.
            platform = hardwareVersion.replace(".", "_").toLowerCase();
            Logger.i("HeadsetRemoteUpgradeChecker platform=" + platform);
        }
        return platform;
    }

    private static String getCurrentSoftwareVersion() {
        String currentSoftwareVersion =getHeadsetSoftwareVersion();
        Logger.i("HeadsetRemoteUpgradeChecker currentSoftwareVersion=" + currentSoftwareVersion);
        return currentSoftwareVersion;
    }

    private HeadsetRemoteUpgradeChecker() {
        mContext = AppContextHolder.getContext();
        mUpdatePackageLocalPath = getHeadsetUpdatePackageLocalPath();
        // A stored path whose file is gone is cleared in memory and in preferences, so checkUpdate
        // does not skip checking for a package that no longer exists.
        if (!TextUtils.isEmpty(mUpdatePackageLocalPath)) {
            File file = new File(mUpdatePackageLocalPath);
            if (!file.exists()) {
                mUpdatePackageLocalPath = "";
                setHeadsetUpdatePackageLocalPath(mUpdatePackageLocalPath);
            }
        }
    }

    /**
     * Returns true only when the service answers with success and the parsed UpgradeInfo reports
     * valid. Being logged out, an empty platform or software version, an error code, or any
     * exception (network or JSON) gives false. The request uses OkHttp's execute, so it blocks the
     * calling thread.
     */
    private boolean checkNewGrayUpgradeVersion() {
        boolean result = false;
        AccountProvider accountProvider = VRBizManager.getInstance().getAccountManager();
        if (!accountProvider.isLoggedIn()) {
            Logger.i("Headset checkNewGrayUpgradeVersion, but is not login");
            return result;
        }

        String platform = getHeadsetGrayUpgradePlatform();
        if (TextUtils.isEmpty(platform)) {
            Logger.i("Headset checkNewGrayUpgradeVersion, but platform is empty");
            return result;
        }
        String softwareVersion = getCurrentSoftwareVersion();
        if (TextUtils.isEmpty(softwareVersion)) {
            Logger.i("Headset checkNewGrayUpgradeVersion, but softwareVersion is empty");
            return result;
        }

        // The account token is sent as the filterID parameter.
        String filterId = String.valueOf(accountProvider.getToken());

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("version", softwareVersion));
        params.add(new BasicNameValuePair("channel", CommonUtils.getReleaseChannel()));
        params.add(new BasicNameValuePair("locale", Locale.getDefault().toString()));
        params.add(new BasicNameValuePair("filterID", filterId));

        String queryString = Downloader.buildQueryString(params);
        String url = String.format(CHECK_GRAY_UPGRADE_INFO_URL, platform);
        url = Downloader.appendQueryString(url, queryString);
        // Only the base URL is logged, without the query string that carries filterID.
        Logger.i("Headset checkNewGrayUpgradeVersion url= " + String.format(CHECK_GRAY_UPGRADE_INFO_URL, platform));

        // The time is stored before the request is sent, so a check that later fails still counts
        // as the last check.
        mLastVersionCheckTime = System.currentTimeMillis();
        SettingsPreferences.putSetting(mContext, PREF_HEADSET_LAST_VERSION_CHECK_TIME, mLastVersionCheckTime);

        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.build();
            okhttp3.Response response = VRBizManager.getInstance().getApiManager().newHttpClient().newCall(request).execute();
            String resultBody = response.body().string();

            JSONObject json = new JSONObject(resultBody);
            Logger.i("Headset checkNewGrayUpgradeVersion result is: " + json.toString());
            ApiResponse apiResponse = new ApiResponse(json);
            // On a failed response mGrayData keeps its previous value.
            if (apiResponse.isSuccess()) {
                mGrayData = new UpgradeInfo(apiResponse.data);
                return mGrayData.isValid();
            } else {
                Logger.warn("Headset Failed to check gray update version url, the error code is " + apiResponse.code);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    /**
     * Called from the download listener. On success, moves the temp file to its final name and
     * records that path. On failure, clears the recorded path and deletes the temp file. The final
     * name uses mGrayData as it is when this runs.
     */
    final void onDownloadResult(final String tempFileName, boolean success){
        if (success) {
            File srcFile = new File(ThorConstants.LOCAL_UPGRADE_DIR, tempFileName);
            String dstFileName = String.format(FILE_NAME_FORMAT, getHeadsetHardwareVersion(), mGrayData.toVersion);
            // If the temp file is missing, nothing is recorded and the path stays as it was.
            if (srcFile.exists()) {
                File dstFile = new File(ThorConstants.LOCAL_UPGRADE_DIR, dstFileName);
                // An older file with the same final name is removed first so the rename can take
                // its place.
                if (dstFile.exists() && dstFile.isFile()) {
                    dstFile.delete();
                }

                //重命名
                srcFile.renameTo(dstFile);
                //清理缓存文件
                File tempFile = new File(ThorConstants.LOCAL_UPGRADE_DIR, tempFileName);
                // Removes the temp file if it is still there after the rename.
                if (tempFile.exists() && tempFile.isFile()) {
                    tempFile.delete();
                }
                // From here on, checkUpdate returns early until this path is cleared.
                mUpdatePackageLocalPath = dstFile.getAbsolutePath();
                setHeadsetUpdatePackageLocalPath(mUpdatePackageLocalPath);
            }
        } else {
            mUpdatePackageLocalPath = "";
            setHeadsetUpdatePackageLocalPath(mUpdatePackageLocalPath);

            File tempFile = new File(ThorConstants.LOCAL_UPGRADE_DIR, tempFileName);
            if (tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
        }
    }

    /**
     * Does nothing while a download is in flight, when no reply has been stored, or when the
     * hardware version is unknown.
     */
    private void startDownload(){
        if (mIsDownloading || mGrayData == null) {
            return;
        }

        String hardwareVersion = getHeadsetHardwareVersion();
        if (TextUtils.isEmpty(hardwareVersion)) {
            Logger.i("Headset startDownload, but hardwareVersion is empty");
            return;
        }

        mIsDownloading = true;
        // Example: hardware "1.0" and toVersion "2.3" give "1.0_2.3_temp_headset", which is
        // renamed on success to "1.0_2.3_headset".
        final String tempFileName = String.format(FILE_NAME_FORMAT_TEMP, hardwareVersion, mGrayData.toVersion);
        final String downloadUrl = mGrayData.link;
        ThreadPools.executeOnNetwork(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Logger.d("Headset start download");
                File file = new File(ThorConstants.LOCAL_UPGRADE_DIR, tempFileName);
                // Completion and failure callbacks go to onDownloadResult. Progress and cancel are
                // ignored, so a cancel leaves both the path and the temp file untouched.
                Downloader.download(mContext, downloadUrl, "", file, new DownloadListener() {
                    @Override
                    public void onDownloaded(long downloadedSize, long totalSize) {
                    }

                    @Override
                    public void onCompleted(String s) {
                        onDownloadResult(tempFileName, true);
                    }

                    @Override
                    public void onFailed() {
                        onDownloadResult(tempFileName, false);
                    }

                    @Override
                    public void onCanceled() {
                    }
                }, false, true);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread after doInBackground returns, which lets startDownload
                // run again.
                mIsDownloading = false;
            }
        }, new Void[0]);
    }

    public String getUpdatePackageLocalPath() {
        return mUpdatePackageLocalPath;
    }

    public long getLastVersionCheckTime() {
        // Loads the stored time lazily on the first call; 0 means no check has ever been recorded.
        if (mLastVersionCheckTime < 0) {
            mLastVersionCheckTime = SettingsPreferences.getSetting(mContext, PREF_HEADSET_LAST_VERSION_CHECK_TIME, 0L);
        }
        return mLastVersionCheckTime;
    }

    /**
     * Returns early while another check is running or when a downloaded package is already
     * recorded; otherwise checks the service and downloads when a valid newer version is reported.
     */
    public void checkUpdate() {
        if (mIsUpgrading) {
            Logger.i("HeadsetRemoteUpgradeChecker is upgrading");
            return;
        }

        if (!TextUtils.isEmpty(mUpdatePackageLocalPath)) {
            Logger.i("HeadsetRemoteUpgradeChecker has existed upgrade package");
            return;
        }

        mIsUpgrading = true;
        if (checkNewGrayUpgradeVersion()) {
            startDownload();
        }
        // The flag is cleared as soon as startDownload queues its task, without waiting for the
        // download to finish.
        mIsUpgrading = false;
    }
}
