/*
 * Serves as a process-wide registry of the app's shared services, reached through a static
 * instance. A subclass supplies the abstract parts: the app HTTP manager, the download manager,
 * version, channel, user state and event reporting. This base builds the business, cache, video
 * and media objects lazily. Each lazy getter uses double-checked locking on a volatile field and
 * locks on that component's own class, so building one component never waits on another. logout
 * ties the parts together: it logs the account out, clears stored user data from preferences,
 * tables and downloads, then kills the package's other processes.
 */
package com.mi.dlabs.vr.commonbiz.component;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.preference.PreferenceManager;

import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.account.AccountProvider;
import com.mi.dlabs.vr.commonbiz.api.RequestDispatcher;
import com.mi.dlabs.vr.commonbiz.api.modifier.ServerCallModifier;
import com.mi.dlabs.vr.commonbiz.app.AppHttpManager;
import com.mi.dlabs.vr.commonbiz.app.LocalInstalledAppCheckedInfoManager;
import com.mi.dlabs.vr.commonbiz.app.biz.AppSummaryInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.biz.LocalInstalledAppCheckedInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.biz.UserRelatedAppInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.dao.LocalInstalledAppCheckedInfoDao;
import com.mi.dlabs.vr.commonbiz.cache.VideoInfoCache;
import com.mi.dlabs.vr.commonbiz.download.VRDownloadManager;
import com.mi.dlabs.vr.commonbiz.download.biz.DownloadRequestBiz;
import com.mi.dlabs.vr.commonbiz.download.dao.DownloadRequestDao;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaLoader;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaScanner;
import com.mi.dlabs.vr.commonbiz.video.VideoHttpManager;
import com.mi.dlabs.vr.commonbiz.video.biz.VideoThumbnailInfoBiz;

import java.util.List;

/**
 * Holds the shared components of the app; most of them are created lazily on first access.
 */
public abstract class AppComponentHolder {

    /**
     * Nothing here assigns this field. It stays null until a subclass sets it, so getInstance
     * returns null before then.
     */
    protected static volatile AppComponentHolder instance = null;

    /**
     * @return AppComponentHolder instance
     */
    public static AppComponentHolder getInstance() {
        return instance;
    }

    /**
     * This field is not built here. getDownloadManager is abstract, and clearUserData reads the
     * field directly, so it sees only a manager that a subclass has already stored.
     */
    protected volatile VRDownloadManager downloadManager;

    // apps
    protected volatile AppHttpManager appHttpManager;
    private volatile AppSummaryInfoBiz appSummaryInfoBiz;
    private volatile UserRelatedAppInfoBiz userRelatedAppInfoBiz;
    private volatile LocalInstalledAppCheckedInfoBiz localInstalledAppCheckedInfoBiz;
    private volatile LocalInstalledAppCheckedInfoManager localInstalledAppCheckedInfoManager;

    // other related to Api
    private volatile RequestDispatcher apiManager;
    /**
     * This field is not volatile and has no lazy getter. logout dereferences it directly, so a
     * subclass must set it before logout is called.
     */
    protected AccountProvider accountManager;

    // video
    protected volatile VideoHttpManager videoHttpManager;
    private volatile VideoThumbnailInfoBiz videoThumbnailInfoBiz;

    private volatile DownloadRequestBiz downloadRequestBiz;

    private volatile VideoInfoCache commonHelper;

    // local media
    private volatile LocalMediaLoader localMediaLoader;
    private volatile LocalMediaScanner localMediaScanner;

    /**
     * @return the account manager
     */
    public final AccountProvider getAccountManager() {
        return accountManager;
    }

    /**
     * @return the request dispatcher, created on first use
     */
    public final RequestDispatcher getApiManager() {
        // The unlocked check skips locking once the object exists. The second check inside the
        // lock stops two threads that both saw null from each creating a dispatcher. Because the
        // field is volatile, other threads see the fully built object.
        if (apiManager == null) {
            // The lock is the class object. It is shared by every holder instance and by any other
            // code that synchronizes on RequestDispatcher.class.
            synchronized (RequestDispatcher.class) {
                if (apiManager == null) {
                    apiManager = new RequestDispatcher();
                }
            }
        }
        return apiManager;
    }

    public final void registerApiListener(ServerCallModifier serverCallModifier) {
        // This goes through the getter, so registering a modifier creates the dispatcher if it
        // does not exist yet.
        getApiManager().setServerCallModifier(serverCallModifier);
    }

    public final void releaseApi() {
        // This also creates the dispatcher if needed, then resets it. The field keeps the same
        // object afterwards.
        getApiManager().resetDispatcher();
    }

    public final LocalInstalledAppCheckedInfoBiz getLocalInstalledAppCheckedInfoBiz() {
        if (localInstalledAppCheckedInfoBiz == null) {
            synchronized (LocalInstalledAppCheckedInfoBiz.class) {
                if (localInstalledAppCheckedInfoBiz == null) {
                    localInstalledAppCheckedInfoBiz = new LocalInstalledAppCheckedInfoBiz();
                }
            }
        }
        return localInstalledAppCheckedInfoBiz;
    }

    public final LocalInstalledAppCheckedInfoManager getLocalInstalledAppCheckedInfoManager() {
        if (localInstalledAppCheckedInfoManager == null) {
            synchronized (LocalInstalledAppCheckedInfoManager.class) {
                if (localInstalledAppCheckedInfoManager == null) {
                    localInstalledAppCheckedInfoManager = new LocalInstalledAppCheckedInfoManager();
                }
            }
        }
        return localInstalledAppCheckedInfoManager;
    }

    public final AppSummaryInfoBiz getAppSummaryInfoBiz() {
        if (appSummaryInfoBiz == null) {
            synchronized (AppSummaryInfoBiz.class) {
                if (appSummaryInfoBiz == null) {
                    appSummaryInfoBiz = new AppSummaryInfoBiz();
                }
            }
        }
        return this.appSummaryInfoBiz;
    }

    public final UserRelatedAppInfoBiz getUserRelatedAppInfoBiz() {
        if (userRelatedAppInfoBiz == null) {
            synchronized (UserRelatedAppInfoBiz.class) {
                if (userRelatedAppInfoBiz == null) {
                    userRelatedAppInfoBiz = new UserRelatedAppInfoBiz();
                }
            }
        }
        return this.userRelatedAppInfoBiz;
    }

    /**
     * get appHttpManager
     */
    public abstract AppHttpManager getAppHttpManager();

    /**
     * @return the download manager
     */
    public abstract VRDownloadManager getDownloadManager();

    public final VideoThumbnailInfoBiz getVideoThumbnailInfoBiz() {
        if (videoThumbnailInfoBiz == null) {
            synchronized (VideoThumbnailInfoBiz.class) {
                if (videoThumbnailInfoBiz == null) {
                    videoThumbnailInfoBiz = new VideoThumbnailInfoBiz();
                }
            }
        }
        return videoThumbnailInfoBiz;
    }

    public final VideoHttpManager getVideoHttpManager() {
        if (videoHttpManager == null) {
            synchronized (VideoHttpManager.class) {
                if (videoHttpManager == null) {
                    videoHttpManager = new VideoHttpManager();
                }
            }
        }
        return videoHttpManager;
    }

    public final DownloadRequestBiz getDownloadRequestBiz() {
        if (downloadRequestBiz == null) {
            synchronized (DownloadRequestBiz.class) {
                if (downloadRequestBiz == null) {
                    downloadRequestBiz = new DownloadRequestBiz();
                }
            }
        }
        return downloadRequestBiz;
    }

    public final VideoInfoCache getCommonHelper() {
        if (commonHelper == null) {
            synchronized (VideoInfoCache.class) {
                if (commonHelper == null) {
                    commonHelper = new VideoInfoCache();
                }
            }
        }
        return commonHelper;
    }

    public abstract int getVersionCode();

    public abstract String getAppChannel();

    public abstract String getUserId();

    public abstract boolean isLoggedIn();

    public abstract void resetState();

    public final LocalMediaLoader getLocalMediaLoader() {
        if (localMediaLoader == null) {
            synchronized (LocalMediaLoader.class) {
                if (localMediaLoader == null) {
                    localMediaLoader = new LocalMediaLoader();
                }
            }
        }
        return localMediaLoader;
    }

    public final LocalMediaScanner getLocalMediaScanner() {
        if (localMediaScanner == null) {
            synchronized (LocalMediaScanner.class) {
                if (localMediaScanner == null) {
                    localMediaScanner = new LocalMediaScanner();
                }
            }
        }
        return localMediaScanner;
    }

    public abstract void reportEvent(String business, String action, final long time);

    /**
     * Runs in three steps on the calling thread: account logout, then data clearing, then killing
     * the package's other processes. The calling process itself survives.
     */
    public void logout() {
        accountManager.logout();

        clearUserData();

        killAppProcesses(AppContextHolder.getContext());
    }

    protected void clearUserData() {
        // Reads the field rather than the getter, so a manager that was never created is not built
        // just to be cleared.
        if (null != localInstalledAppCheckedInfoManager) {
            localInstalledAppCheckedInfoManager.clearAll();
        }

        Logger.log("delete preference when logout");
        // Two preference stores are wiped: the unity_preference file, opened with
        // MODE_MULTI_PROCESS, and the default shared preferences.
        SettingsPreferences.clearSettings(AppContextHolder.getContext().getSharedPreferences("unity_preference", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS));
        SettingsPreferences.clearSettings(PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()));

        // Cleared through the DAO singleton, even when the related biz or manager objects were
        // never created.
        LocalInstalledAppCheckedInfoDao.getInstance().clearTable(false);

        // Downloads are removed only when the download manager already exists. If it was never
        // created, no download ids are looked up or deleted.
        if (downloadManager != null) {
            // The paused and downloading ids come from the request table, so they must be fetched
            // before clearTable below empties it. getDownloadRequestBiz may create the biz at this
            // point.
            downloadManager.deleteByDownloadId(getDownloadRequestBiz().getAllPausedRequestDownloadIds(), false);
            downloadManager.deleteByDownloadId(getDownloadRequestBiz().getAllDownloadingRequestDownloadIds(), false);
        }
        // Runs whether or not a download manager exists, so request rows are removed even when no
        // downloads were deleted.
        DownloadRequestDao.getInstance().clearTable(false);
    }

    /**
     * Kills every other running process of this app's package.
     */
    protected static void killAppProcesses(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            // The pid check skips the caller's own process so it can finish logout. startsWith
            // also matches processes named with a suffix after the package name, such as
            // "package:remote".
            if (processInfo.pid != Process.myPid() && processInfo.processName.startsWith(context.getPackageName())) {
                Process.killProcess(processInfo.pid);
            }
        }
    }

}
