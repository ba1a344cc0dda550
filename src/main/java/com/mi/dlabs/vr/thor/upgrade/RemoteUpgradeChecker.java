/*
 * Checks a remote server for a newer app build, keeps the answer, downloads the APK into a local
 * upgrade directory and opens the package installer. checkUpdate sends the request through an
 * RxJava Observable on an IO thread. It stores the returned item in mGrayData and the raw JSON in
 * preferences, then works out one of the STATUS_ codes and saves it. startDownload,
 * isLocalPackageAvailable, installLocalPackage and the dialog methods all read the shared
 * mGrayData, so checkUpdate or checkUpdateFromPref must fill it first or they do nothing.
 * mIsUpgrading and mIsDownloading stop a second check or download from starting while one is
 * running.
 */
package com.mi.dlabs.vr.thor.upgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.google.gson.Gson;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRGrayUpgradeData;
import com.mi.dlabs.vr.commonbiz.download.DownloadListener;
import com.mi.dlabs.vr.commonbiz.download.Downloader;
import com.mi.dlabs.vr.commonbiz.miservice.StatsCallback;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;
import com.mi.dlabs.vr.sdk.OtgTools;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.constants.ThorConstants;
import com.mi.dlabs.vr.thor.main.Fragment.setting.CommonSettingFragmentCompat;
import com.mi.dlabs.vr.thor.upgrade.activity.UpgradeDialogActivity;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.manager.NotificationConfig;
import com.mi.dlabs.vr.vrbiz.upgrade.VersionManager;

import io.reactivex.Observable;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

/**
 * Process-wide singleton, because the busy flags, mGrayData and the install counter must be shared
 * by every caller.
 */
public class RemoteUpgradeChecker {
    /**
     * Broadcast actions sent through mContext by the send*Broadcast methods near the end of the
     * class. Only the progress broadcast carries an extra, a percentage from 0 to 100.
     */
    public static final String ACTION_UPGRADE_DOWNLOAD_PROGRESS = "action_upgrade_download_progress";
    public static final String ACTION_UPGRADE_DOWNLOAD_COMPLETED = "action_upgrade_download_completed";
    public static final String ACTION_UPGRADE_DOWNLOAD_FAILED = "action_upgrade_download_failed";

    public static final String EXTRA_UPGRADE_DOWNLOAD_PROGRESS_PERCENTAGE =
            "extra_upgrade_download_progress_percentage";

    /**
     * Codes 3 to 6 are saved under PREF_KEY_UPGRADE_STATUS by checkUpdate. Codes 1 and 2 only go
     * to the listener, to report that a check or a download is already running, and are never
     * saved.
     */
    public static final int STATUS_IS_CHECK_UPGRADING = 1;
    public static final int STATUS_IS_DOWNLOADING = 2;
    public static final int STATUS_NO_UPGRADE_PACKAGE = 3;
    public static final int STATUS_LOCAL_APK_AVAILABLE = 4;
    public static final int STATUS_HAS_UPGRADE_PACKAGE = 5;
    public static final int STATUS_HAS_NEW_UPGRADE_PACKAGE = 6;

    /**
     * For results, the listener is called on the Android main thread, because checkUpdate observes
     * on it. The busy codes are delivered at once on the caller's thread.
     */
    public static interface CheckUpgradeStatusListener {
        void onCheckUpgradeStatus(int status);
    }

    /**
     * Base URL for checkGrayUpgradeVersion; the request path below is appended to it.
     */
    private static final String CHECK_GRAY_UPGRADE_INFO_HOST =
            com.mi.dlabs.vr.commonbiz.config.AppConfig.pointed(String.format("https://%s", "api.vrupgrade.example"));
    private static final String CHECK_GRAY_UPGRADE_INFO_V2 = "/rs/grayupgrade/v2/thor";
    /**
     * Both formats take the package name and the target version: package "a.b" and version "1.2.3"
     * give "a.b_1.2.3.apk" and "a.b_1.2.3_temp.apk". The temp name holds a download in progress,
     * and the plain name holds a finished one.
     */
    private static final String APK_FILE_NAME_FORMAT = "%s_%s.apk";
    private static final String APK_FILE_NAME_FORMAT_TEMP = "%s_%s_temp.apk";
    protected static final String PREF_KEY_UPGRADE_STATUS = "pref_key_upgrade_status";
    protected static final String PREF_LAST_VERSION_CHECK_TIME = "pref_last_version_check_time";
    /**
     * Limit for sCancelTimes in installLocalPackage: once two launches are counted, the next call
     * resets the count and returns false.
     */
    private static final int MAX_CANCEL_TIMES = 2;
    protected static final String PREF_KEY_PENDING_GRAY_UPGRADE_DATA = "pref_key_gray_upgrade_data";
    protected static final String PREF_KEY_PENDING_UPGRADE_NAME = "pref_key_pending_upgrade_name";

    /**
     * Volatile so that a flag written on one thread, by a request callback or by onPostExecute, is
     * seen by checkUpdate and startDownload on another thread.
     */
    protected volatile boolean mIsUpgrading = false;
    protected volatile boolean mIsDownloading = false;
    /**
     * -1 means the time has not yet been read from preferences; getLastVersionCheckTime loads it
     * on first use.
     */
    protected long mLastVersionCheckTime = -1;
    /**
     * Kept in memory only, so it is lost when the process restarts; handlePendingOperation
     * consumes it.
     */
    protected boolean mHasPendingOperation = false;
    protected final Context mContext;
    /**
     * Latest upgrade item, set by checkUpdate or checkUpdateFromPref. It stays null until one of
     * them succeeds, and most methods below return early while it is null.
     */
    protected VRGrayUpgradeData.VRGrayUpgradeDataItem mGrayData;


    /**
     * sInstance is created by getInstance. sCancelTimes counts installer launches for the whole
     * process and is changed only by installLocalPackage.
     */
    public static RemoteUpgradeChecker sInstance;
    public static int sCancelTimes = 0;

    /**
     * Takes its context from AppContextHolder instead of from a caller, so the singleton never
     * keeps a reference to a caller's Activity.
     */
    private RemoteUpgradeChecker() {
        mContext = AppContextHolder.getContext();
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static RemoteUpgradeChecker getInstance() {
        if (sInstance == null) {
            synchronized (RemoteUpgradeChecker.class) {
                if (sInstance == null) {
                    sInstance = new RemoteUpgradeChecker();
                }
            }
        }
        return sInstance;
    }

    public boolean hasPendingOperation() {
        return mHasPendingOperation;
    }

    /**
     * Returns true only when the item exists, is valid, both version strings are non-empty and
     * compareAppVersion rates the server version as newer.
     */
    public boolean hasNewAppVersion() {
        if (mGrayData != null && mGrayData.isValid()) {
            String currentVersion = VersionManager.getVersionName(AppContextHolder.getContext());
            String serverVersion = mGrayData.toVersion;
            if (!TextUtils.isEmpty(currentVersion) && !TextUtils.isEmpty(serverVersion)) {
                return compareAppVersion(currentVersion, serverVersion);
            }
        }
        return false;
    }

    public boolean compareAppVersion(String currentVersion, String serverVersion) {
        boolean hasNewAppVersion = false;
        // checkUpdate passes getPendingUpgradeName() here, which is null until a version has been
        // recorded, so the first check always takes this branch.
        if (currentVersion == null || TextUtils.isEmpty(currentVersion)) {
            return true;
        } else if (serverVersion != null && !TextUtils.isEmpty(serverVersion)) {
            String[] cVersion = currentVersion.split("\\.");
            String[] sVersion = serverVersion.split("\\.");
            if (cVersion.length == 3 && sVersion.length == 3) {
                // major, minor and patch are compared in order; the first differing part decides
                for (int i = 0; i < 3; i++) {
                    int current = Integer.parseInt(cVersion[i]);
                    int server = Integer.parseInt(sVersion[i]);
                    if (server != current) {
                        hasNewAppVersion = server > current;
                        break;
                    }
                }
            }
        }
        return hasNewAppVersion;
    }

    /**
     * Mandatory only when the item is valid, its weight is at least 10, and the server version is
     * newer than the installed one.
     */
    public boolean isMandatoryUpgrade() {
        return mGrayData != null && mGrayData.isValid() && mGrayData.weight >= 10 &&
                hasNewAppVersion();
    }

    /**
     * Wraps the callback-based request in a cold Observable. No request is sent until something
     * subscribes. Each subscription sends one request and then emits either one item followed by
     * completion, or an error.
     */
    private Observable<VRGrayUpgradeData.VRGrayUpgradeDataItem> getGrayUpgradeData() {
        return Observable.create((io.reactivex.ObservableOnSubscribe<VRGrayUpgradeData.VRGrayUpgradeDataItem>) emitter ->
                checkGrayUpgradeVersion(new ApiRequest.FinishCallback<VRGrayUpgradeData>() {
                    @Override
                    public void onFinished(VRGrayUpgradeData vrGrayUpgradeData, ApiErrorCode
                            apiErrorCode) {
                        // Cleared on both success and failure, so a failed request does not block
                        // later calls to checkUpdate.
                        mIsUpgrading = false;
                        if (vrGrayUpgradeData != null && vrGrayUpgradeData.isSuccess() &&
                                vrGrayUpgradeData.data != null && vrGrayUpgradeData.data
                                .upgradeInfo != null) {
                            // The raw JSON is saved before the item is emitted, so
                            // checkUpdateFromPref can restore the same data after a restart
                            // without a network call.
                            setPendingGrayUpgradeData(vrGrayUpgradeData.originalJsonStr);
                            emitter.onNext(vrGrayUpgradeData.data.upgradeInfo);
                            emitter.onComplete();
                        } else {
                            // Any unsuccessful response, or one without upgrade info, becomes this
                            // error, which checkUpdate maps to STATUS_NO_UPGRADE_PACKAGE.
                            emitter.onError(new Exception("empty response"));
                        }
                    }
                }));
    }

    /**
     * Builds a GET request to the V2 upgrade path. It sends the installed version name, the
     * release channel, the default locale (for example "en_US") and the account token as filterID.
     * The callback receives the parsed VRGrayUpgradeData and an ApiErrorCode.
     */
    public void checkGrayUpgradeVersion(ApiRequest.FinishCallback<VRGrayUpgradeData> callback) {
        ApiRequest.ServerVersion serverVersion = ApiRequest.ServerVersion.SERVER_V2;
        String filterId = String.valueOf(VRBizManager.getInstance2().getAccountManager()
                .getToken());
        List params = new ArrayList<>();
        params.add(new BasicNameValuePair("version", VersionManager.getVersionName
                (AppContextHolder.getContext())));
        params.add(new BasicNameValuePair("channel", CommonUtils.getReleaseChannel()));
        params.add(new BasicNameValuePair("locale", Locale.getDefault().toString()));
        params.add(new BasicNameValuePair("filterID", filterId));

        ApiRequest apiRequest = new ApiRequest.Builder<VRGrayUpgradeData>()
                .name("GET")
                .host(CHECK_GRAY_UPGRADE_INFO_HOST)
                .path(CHECK_GRAY_UPGRADE_INFO_V2)
                .serverVersion(serverVersion)
                .responseClass(VRGrayUpgradeData.class)
                .disableCache(false)
                .addParams(params)
                .responseListener(new StatsCallback("checkGrayUpgradeVersion", "", ""))
                .callback(callback)
                .build();
        VRBizManager.getInstance2().getApiManager().sendRequest(apiRequest);
    }

    /**
     * Restores mGrayData from the JSON saved by getGrayUpgradeData, with no network call. Gson
     * returns null for a null string, so when nothing was saved the result is false. Unlike the
     * network path, this does not check isSuccess.
     */
    public boolean checkUpdateFromPref() {
        boolean result = false;
        String pendingUpgradeData = getPendingGrayUpgradeData();
        VRGrayUpgradeData vrGrayUpgradeData = new Gson().fromJson(pendingUpgradeData,
                VRGrayUpgradeData.class);
        if (vrGrayUpgradeData != null && vrGrayUpgradeData.data != null && vrGrayUpgradeData.data
                .upgradeInfo != null) {
            mGrayData = vrGrayUpgradeData.data.upgradeInfo;
            result = true;
        }
        return result;
    }

    /**
     * When a check or a download is running, the call only reports the busy code and returns.
     * Otherwise it starts a new check. The later status rule works like this. Installed 1.0.0,
     * server 1.1.0 and no recorded name gives 6, and "1.1.0" is recorded. The next check with the
     * same server version gives 5, because the recorded name is no longer older. A finished APK on
     * disk overrides both with 4.
     */
    public void checkUpdate(CheckUpgradeStatusListener listener) {
        if (mIsUpgrading) {
            if (listener != null) {
                listener.onCheckUpgradeStatus(STATUS_IS_CHECK_UPGRADING);
            }
            return;
        } else if (mIsDownloading) {
            if (listener != null) {
                listener.onCheckUpgradeStatus(STATUS_IS_DOWNLOADING);
            }
            return;
        } else {
            // Set before subscribing and cleared inside the request callback. A second checkUpdate
            // in between gets STATUS_IS_CHECK_UPGRADING.
            mIsUpgrading = true;
            // The request is sent on the IO scheduler, and results come back on the main thread,
            // so the listener can touch the UI.
            getGrayUpgradeData().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(grayData -> {
                mGrayData = grayData;
                int status = STATUS_NO_UPGRADE_PACKAGE;
                if (compareAppVersion(getPendingUpgradeName(), mGrayData.toVersion) &&
                        hasNewAppVersion()) {
                    status = STATUS_HAS_NEW_UPGRADE_PACKAGE;
                    // Recording the announced version means status 6 is reported only once for
                    // each new server version.
                    setPendingUpgradeName(mGrayData.toVersion);
                } else if (mGrayData.isValid() && hasNewAppVersion()) {
                    status = STATUS_HAS_UPGRADE_PACKAGE;
                }
                // Also deletes stale APK files, because isLocalPackageAvailable prunes the upgrade
                // directory as a side effect.
                if (isLocalPackageAvailable()) {
                    status = STATUS_LOCAL_APK_AVAILABLE;
                }
                setUpgradeStatus(status);
                if (listener != null) {
                    listener.onCheckUpgradeStatus(status);
                }
            }, e -> {
                // Saving NO_UPGRADE_PACKAGE on failure hides the settings red point in
                // handleRedPointOperation.
                setUpgradeStatus(STATUS_NO_UPGRADE_PACKAGE);
                if (listener != null) {
                    listener.onCheckUpgradeStatus(STATUS_NO_UPGRADE_PACKAGE);
                }
                Logger.logException(e);
            });
        }
    }

    /**
     * Returns true only when the final APK for mGrayData.toVersion exists in the upgrade directory
     * with a non-zero length. First it deletes every other .apk in that directory except this
     * version's temp file and final file. It also deletes a zero-length final file, so an empty
     * file is never counted.
     */
    public boolean isLocalPackageAvailable() {
        boolean result = false;
        if (mGrayData != null) {
            String tempFileName = String.format(APK_FILE_NAME_FORMAT_TEMP, mContext
                    .getPackageName(), mGrayData.toVersion);
            Set<String> specialFileNameSet = new HashSet<>();
            specialFileNameSet.add(tempFileName);
            String fileName = String.format(APK_FILE_NAME_FORMAT, mContext.getPackageName(),
                    mGrayData.toVersion);
            specialFileNameSet.add(fileName);
            removeSpecialisedFiles(specialFileNameSet);
            File file = new File(ThorConstants.LOCAL_UPGRADE_DIR, fileName);
            // Stops the check when toVersion contains path parts, such as "../", that would place
            // the file outside the upgrade directory.
            if (!isInUpgradeDir(file)) {
                return false;
            }
            if (file.exists() && file.length() <= 0) {
                file.delete();
            }
            if (file.exists() && file.length() > 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Canonical paths resolve "." and ".." and symbolic links. Appending "." makes the base
     * resolve to the directory itself. The file's parent must equal that directory exactly, so
     * files in subdirectories also fail. An IOException while resolving counts as outside.
     */
    private static boolean isInUpgradeDir(File file) {
        try {
            File base = new File(ThorConstants.LOCAL_UPGRADE_DIR, ".").getCanonicalFile();
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes regular files ending in ".apk" whose names are not in the set. Other files and
     * directories are kept. listFiles returns null when the directory is missing or cannot be
     * read, and then nothing is deleted.
     */
    private static void removeSpecialisedFiles(final Set<String> specialFileNameSet) {
        final File dir = new File(ThorConstants.LOCAL_UPGRADE_DIR);
        File[] files = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                if (specialFileNameSet != null && specialFileNameSet.contains(filename)) {
                    return false;
                }
                return filename.endsWith(".apk");
            }
        });
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Does nothing while a download is running or before mGrayData is set. Both file names must
     * stay inside the upgrade directory before the flag is raised.
     */
    public void startDownload(final Context context) {
        if (mIsDownloading || mGrayData == null) {
            return;
        } else {
            final String tempFileName = String.format(APK_FILE_NAME_FORMAT_TEMP, context
                    .getPackageName(), mGrayData.toVersion);
            String targetFileName = String.format(APK_FILE_NAME_FORMAT, context.getPackageName(),
                    mGrayData.toVersion);
            if (!isInUpgradeDir(new File(ThorConstants.LOCAL_UPGRADE_DIR, tempFileName))
                    || !isInUpgradeDir(new File(ThorConstants.LOCAL_UPGRADE_DIR, targetFileName))) {
                return;
            }
            // Raised before the task is queued so that a second call returns at once.
            // onPostExecute lowers it after doInBackground returns.
            mIsDownloading = true;
            // Read here so the task uses the link from the item current when the download was
            // started.
            final String downloadUrl = mGrayData.link;
            ThreadPools.executeOnNetwork(new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    Logger.log("ThorRemoteUpgradeChecker start download");
                    File tempFile = new File(ThorConstants.LOCAL_UPGRADE_DIR, tempFileName);
                    // Writes to the temp name. The final name appears only after the rename in
                    // onDownloadResult, so a partial download is never taken for a finished
                    // package by isLocalPackageAvailable.
                    Downloader.download(mContext, downloadUrl, "", tempFile, new DownloadListener() {
                        // Throttles the progress notification and broadcast to at most one per
                        // 1000 ms. The first progress call always passes because lastNotifyTime
                        // starts at 0.
                        long lastNotifyTime = 0;
                        final int NOTIFY_GAP = 1000;

                        @Override
                        public void onCanceled() {
                        }

                        @Override
                        public void onFailed() {
                            onDownloadResult(context, downloadUrl, tempFileName, false);
                        }

                        @Override
                        public void onDownloaded(long downloaded, long total) {
                            // A total of 0 is skipped to avoid division by zero. Otherwise, 512 of
                            // 2048 bytes gives 512 * 100 / 2048 = 25; the multiplication is done
                            // in long before the cast to int.
                            if (total != 0) {
                                int progress = (int) (downloaded * 100 / total);
                                long now = System.currentTimeMillis();
                                if (now - lastNotifyTime >= NOTIFY_GAP) {
                                    NotificationConfig downloadConfig = new NotificationConfig();
                                    downloadConfig.flags = 1;
                                    downloadConfig.title = mContext.getString(R.string.upgrade_tips_title);
                                    downloadConfig.text = mContext.getString(R.string.upgrade_progress,
                                            progress);
                                    downloadConfig.defaults = downloadConfig.defaults | Notification.FLAG_NO_CLEAR;
                                    CommonUtils.showNotification(downloadConfig, mContext);
                                    lastNotifyTime = now;
                                    sendUpgradeDownloadProgressBroadcast(progress);
                                }
                            }
                        }

                        @Override
                        public void onCompleted(String localPath) {
                            onDownloadResult(context, downloadUrl, tempFileName, true);
                        }
                    }, false, true);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    mIsDownloading = false;
                }
            });
        }
    }

    /**
     * On success, it replaces any existing final APK with the temp file, posts a notification that
     * opens the installer, broadcasts completion and calls installLocalPackage. On failure, it
     * posts a failure notification and broadcasts failure. The final name is built from mGrayData
     * at the time this runs.
     */
    final void onDownloadResult(Context context, String downloadUrl, String tempFileName, boolean
            isSuccess) {
        if (isSuccess) {
            File tempFile = new File(ThorConstants.LOCAL_UPGRADE_DIR, tempFileName);
            String fileName = String.format(APK_FILE_NAME_FORMAT, context.getPackageName(),
                    mGrayData.toVersion);
            File file = new File(ThorConstants.LOCAL_UPGRADE_DIR, fileName);
            if (tempFile.exists() && isInUpgradeDir(tempFile) && isInUpgradeDir(file)) {
                // The old final file is removed first, because File.renameTo can fail when the
                // target already exists.
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                tempFile.renameTo(file);
                // Removes the temp file if the rename left it behind.
                File temp = new File(ThorConstants.LOCAL_UPGRADE_DIR, tempFileName);
                if (temp.exists() && temp.isFile()) {
                    temp.delete();
                }
            }
            // ACTION_VIEW with the APK MIME type opens the package installer when the notification
            // is tapped. FLAG_UPDATE_CURRENT replaces the extras of any matching PendingIntent
            // already held by the system.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setDataAndType(Uri.fromFile(new File(ThorConstants.LOCAL_UPGRADE_DIR,
                    fileName)), "application/vnd.android.package-archive");
            NotificationConfig config = new NotificationConfig();
            config.flags = 1;
            config.title = mContext.getString(R.string.upgrade_pkg_downloaded_title);
            config.text = mContext.getString(R.string.upgrade_pkg_downloaded);
            config.contentIntent = PendingIntent.getActivity(mContext, config.flags, marketIntent, PendingIntent
                    .FLAG_UPDATE_CURRENT);
            config.defaults = config.defaults | Notification.FLAG_NO_CLEAR;
            CommonUtils.showNotification(config, context);
            sendUpgradeDownloadCompletedBroadcast();
            installLocalPackage();
        } else {
            NotificationConfig config = new NotificationConfig();
            config.flags = 1;
            config.title = mContext.getString(R.string.upgrade_tips_title);
            config.text = mContext.getString(R.string.upgrade_pkg_downloaded_failed);
            config.defaults = config.defaults | Notification.FLAG_NO_CLEAR;
            CommonUtils.showNotification(config, context);
            sendUpgradeDownloadFailedBroadcast();
        }
    }

    /**
     * Opens the installer for the final APK of mGrayData.toVersion without checking that the file
     * exists. It returns false when there is no item or the path leaves the directory. Trace with
     * sCancelTimes at 0: launch and return true, the count becomes 1. At 1: launch and return
     * true, the count becomes 2. At 2: launch, reset to 0 and return false. So every third launch
     * returns false.
     */
    public boolean installLocalPackage
            () {
        boolean result = false;
        if (mGrayData != null) {
            String parentPath = ThorConstants.LOCAL_UPGRADE_DIR;
            String fileName = String.format(APK_FILE_NAME_FORMAT, mContext.getPackageName(),
                    mGrayData.toVersion);
            File file = new File(parentPath, fileName);
            if (!isInUpgradeDir(file)) {
                return false;
            }
            result = true;
            if (sCancelTimes >= MAX_CANCEL_TIMES) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                // Uses the CommonUtils class from the vrbiz uri package, not the one imported at
                // the top of the file.
                com.mi.dlabs.vr.vrbiz.uri.CommonUtils.cancelNotification(1, AppContextHolder.getContext());
                sCancelTimes = 0;
                result = false;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                com.mi.dlabs.vr.vrbiz.uri.CommonUtils.cancelNotification(1, AppContextHolder.getContext());
                sCancelTimes++;
            }
        }
        return result;
    }

    /**
     * Shown only when OtgTools reports no device and mGrayData is set. The mandatory extra comes
     * from the item's own isMandatoryUpgrade, not from this class's method of the same name.
     */
    public void showUpgradeDialog(Activity activity) {
        if (!OtgTools.getInstance(AppContextHolder.getContext()).isDeviceExist()) {
            if (mGrayData != null) {
                Logger.log("showUpgradeDialog(), remoteApkUrl=" + mGrayData.link);
                Intent upgradeIntent = new Intent(activity, UpgradeDialogActivity.class);
                upgradeIntent.putExtra("extra_is_show_install", false);
                upgradeIntent.putExtra("extra_is_mandatory_upgrade",
                        mGrayData.isMandatoryUpgrade());
                upgradeIntent.putExtra("extra_upgrade_content",
                        getUpgradeContentText(mGrayData));
                activity.startActivity(upgradeIntent);
            }
        }
    }

    /**
     * The same dialog as showUpgradeDialog, but gated by this class's isMandatoryUpgrade, which
     * also needs a valid item, a weight of at least 10 and a newer version.
     */
    public void showMandatoryUpgradeDialog(Activity activity) {
        if (!OtgTools.getInstance(AppContextHolder.getContext()).isDeviceExist()) {
            if (isMandatoryUpgrade()) {
                Logger.log("showUpgradeDialog(), remoteApkUrl=" + mGrayData.link);
                Intent upgradeIntent = new Intent(activity, UpgradeDialogActivity.class);
                upgradeIntent.putExtra("extra_is_show_install", false);
                upgradeIntent.putExtra("extra_is_mandatory_upgrade",
                        mGrayData.isMandatoryUpgrade());
                upgradeIntent.putExtra("extra_upgrade_content",
                        getUpgradeContentText(mGrayData));
                activity.startActivity(upgradeIntent);
            }
        }
    }

    /**
     * The install dialog gets only the show-install extra, with no content text or mandatory flag.
     */
    public void showInstallDialog(Activity activity) {
        if (!OtgTools.getInstance(AppContextHolder.getContext()).isDeviceExist()) {
            if (mGrayData != null) {
                Logger.log("showInstallDialog(), remoteAppVersion=" + mGrayData.toVersion);
                Intent upgradeIntent = new Intent(activity, UpgradeDialogActivity.class);
                upgradeIntent.putExtra("extra_is_show_install", true);
                activity.startActivity(upgradeIntent);
            }
        }
    }

    /**
     * A saved NO_UPGRADE_PACKAGE hides the tag. Any other saved status shows it only while
     * hasNewAppVersion is true, which needs mGrayData in memory. After a restart with no check and
     * no checkUpdateFromPref, the tag stays hidden.
     */
    public void handleRedPointOperation(CommonSettingFragmentCompat fragment) {
        int status = getUpgradeStatus();
        switch (status) {
            case STATUS_NO_UPGRADE_PACKAGE:
                fragment.setTitleTagVisibility(false);
                break;
            default:
                if (hasNewAppVersion()) {
                    fragment.setTitleTagVisibility(true);
                } else {
                    fragment.setTitleTagVisibility(false);
                }
                break;
        }
    }

    /**
     * The flag is cleared first, so this runs at most once each time the flag is set. The upgrade
     * dialog opens only when a newer version has no downloaded APK and the saved status is 5 or 6.
     * The isLocalPackageAvailable call also prunes stale APKs.
     */
    public void handlePendingOperation(final Activity activity) {
        if (hasPendingOperation()) {
            setHasPendingOperation(false);
            if (hasNewAppVersion() && !isLocalPackageAvailable()) {
                int status = getUpgradeStatus();
                if (status == STATUS_HAS_UPGRADE_PACKAGE || status == STATUS_HAS_NEW_UPGRADE_PACKAGE) {
                    showUpgradeDialog(activity);
                }
            }
        }
    }

    /**
     * A missing preference reads as 0, so after the first call the cached value is never -1 again.
     */
    public long getLastVersionCheckTime() {
        if (mLastVersionCheckTime < 0) {
            mLastVersionCheckTime = SettingsPreferences.getSetting(mContext, PREF_LAST_VERSION_CHECK_TIME, 0L);
        }
        return mLastVersionCheckTime;
    }

    /**
     * Stamps the current time both in memory and in preferences, so getLastVersionCheckTime agrees
     * with it after a restart.
     */
    public void setLastVersionCheckTime() {
        mLastVersionCheckTime = System.currentTimeMillis();
        SettingsPreferences.putSetting(mContext, PREF_LAST_VERSION_CHECK_TIME, mLastVersionCheckTime);
    }

    public void setHasPendingOperation(boolean hasPendingOperation) {
        this.mHasPendingOperation = hasPendingOperation;
    }

    /**
     * The saved status survives restarts. getUpgradeStatus reads it back, with NO_UPGRADE_PACKAGE
     * as the default when nothing was stored.
     */
    public void setUpgradeStatus(int status) {
        SettingsPreferences.putSetting(mContext, PREF_KEY_UPGRADE_STATUS, status);
    }

    public int getUpgradeStatus() {
        return SettingsPreferences.getSetting(mContext, PREF_KEY_UPGRADE_STATUS, STATUS_NO_UPGRADE_PACKAGE);
    }

    public void setPendingUpgradeName(String upgradeName) {
        SettingsPreferences.putSetting(mContext, PREF_KEY_PENDING_UPGRADE_NAME, upgradeName);
    }

    /**
     * Null until checkUpdate records a version, which makes compareAppVersion return true on the
     * first check.
     */
    public String getPendingUpgradeName() {
        return SettingsPreferences.getSetting(mContext, PREF_KEY_PENDING_UPGRADE_NAME, null);
    }

    /**
     * Holds the raw JSON of the last successful response, which checkUpdateFromPref parses back
     * into mGrayData.
     */
    public void setPendingGrayUpgradeData(String grayUpgradeData) {
        SettingsPreferences.putSetting(mContext, PREF_KEY_PENDING_GRAY_UPGRADE_DATA, grayUpgradeData);
    }

    public String getPendingGrayUpgradeData() {
        return SettingsPreferences.getSetting(mContext, PREF_KEY_PENDING_GRAY_UPGRADE_DATA, null);
    }

    /**
     * Sent as a broadcast through mContext so that receivers such as download UI screens can
     * update without holding a reference to this checker.
     */
    public void sendUpgradeDownloadProgressBroadcast(int progress) {
        Intent intent = new Intent(ACTION_UPGRADE_DOWNLOAD_PROGRESS);
        intent.putExtra(EXTRA_UPGRADE_DOWNLOAD_PROGRESS_PERCENTAGE, progress);
        mContext.sendBroadcast(intent);
    }

    public void sendUpgradeDownloadCompletedBroadcast() {
        Intent intent = new Intent(ACTION_UPGRADE_DOWNLOAD_COMPLETED);
        mContext.sendBroadcast(intent);
    }

    public void sendUpgradeDownloadFailedBroadcast() {
        Intent intent = new Intent(ACTION_UPGRADE_DOWNLOAD_FAILED);
        mContext.sendBroadcast(intent);
    }

    /**
     * @return 格式化后的更新内容展示文本
     */
    private static String getUpgradeContentText(VRGrayUpgradeData.VRGrayUpgradeDataItem upgradeInfo) {
        // Builds a version line and a formatted size line, each ending in a newline. A mandatory
        // item then gets a blank line and one fixed description. Any other item gets a change-log
        // title line followed by the server's description text as sent.
        StringBuilder builder = new StringBuilder();
        builder.append(AppContextHolder.getContext().getString(R.string.version_update_version_code, upgradeInfo.toVersion)).append("\n");
        builder.append(AppContextHolder.getContext().getString(R.string.version_update_size, CommonUtils.formatByteSizeLong(upgradeInfo.size))).append("\n");
        if (upgradeInfo.isMandatoryUpgrade()) {//强制更新弹框只显示一条统一的更新内容
            builder.append("\n").append(AppContextHolder.getContext().getString(R.string.version_mandatory_update_description));
        } else {
            builder.append(AppContextHolder.getContext().getString(R.string.version_update_change_log_title)).append("\n");
            builder.append(upgradeInfo.description);
        }
        return builder.toString();
    }
}
