/*
 * Keeps an in-memory view of one device's apps: installed apps in mAppItems keyed by package name,
 * and in-flight downloads in mDownloads keyed by download id, both filled by a LocalAppLoader.
 * Changes go through a LocalAppDownloader chosen in init. Callers issue commands (download, pause,
 * resume, cancel, install, uninstall, start) to the downloader, whose results come back through
 * the listener callbacks here. Those callbacks update the maps and item fields, then post
 * LocalAppChangedEvent or SendCommandResultEvent on the default EventBus. Download progress
 * arrives as DownloadSizeChangedEvent from the shared LocalDownloadRefresher, which is told which
 * ids to poll through retainDownload and releaseDownload, while remote summary and upgrade answers
 * from AppHttpManager are merged into the same items. mAppItems stays null until loadData is first
 * subscribed, and most paths check for that before touching it.
 */
package com.mi.dlabs.vr.vrbiz.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppCheckUpate;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppSummaryInfo;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.app.AppHttpManager;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.vrbiz.app.downloader.LocalAppDownloader;
import com.mi.dlabs.vr.vrbiz.app.downloader.V1AppDownloader;
import com.mi.dlabs.vr.vrbiz.app.downloader.V1OAppDownloader;
import com.mi.dlabs.vr.vrbiz.app.loader.LocalAppLoader;
import com.mi.dlabs.vr.vrbiz.app.loader.NotInstalledPackageLoader;
import com.mi.dlabs.vr.vrbiz.app.loader.V1AppLoader;
import com.mi.dlabs.vr.vrbiz.app.loader.V1OAppLoader;
import com.mi.dlabs.vr.vrbiz.cache.InstalledAppCache;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.event.LocalAppChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.SendCommandResultEvent;
import com.mi.dlabs.vr.vrbiz.manager.LocalDownloadRefresher;
import com.mi.dlabs.vr.vrbiz.uri.CommonUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Acts as the listener for both the downloader and the loader it creates, so every command result
 * and every load result for this device is handled by one instance.
 */
public class LocalMyAppManager implements LocalAppDownloader.LocalAppDownloaderListener,
        LocalAppLoader.LocalAppLoaderListener {
    private static final String TAG = "LocalMyAppManager: ";
    /**
     * Installed apps keyed by package name; null until the first loadData subscription creates it,
     * which is why many methods guard against null or return early.
     */
    private ConcurrentSkipListMap<String, MyAppItem> mAppItems;
    /**
     * Tracked downloads keyed by download id; a sorted concurrent map, so iteration runs in
     * ascending id order and entries may be removed while iterating, as onLoadDownloadingApp does.
     */
    private ConcurrentSkipListMap<Long, MyAppItem> mDownloads;
    private LocalAppDownloader mAppDownloader;

    private LocalAppLoader mAppLoader;
    private NotInstalledPackageLoader mPurchasedAppLoader;
    private Context mContext;
    /**
     * Volatile because io-thread tasks and network callbacks read it; deInit sets it to null, and
     * the remote callbacks drop their results once it is null.
     */
    private volatile DeviceRecord mDevice;

    /**
     * The device may be null; init then picks the V1O loader and downloader pair and getDeviceId
     * yields an empty string.
     */
    public LocalMyAppManager(DeviceRecord device) {
        mPurchasedAppLoader = new NotInstalledPackageLoader(this);
        mDownloads = new ConcurrentSkipListMap<>();
        mContext = AppContextHolder.getContext();
        mDevice = device;
        init();
    }

    public enum REFRESH_SOURCE {
        SUMMARY,
        UPGRADE,
        LOCAL,
        ALL
    }

    public DeviceRecord getDevice() {
        return mDevice;
    }

    public Context getContext() {
        return mContext;
    }

    private String getDeviceId() {
        // Falls back to an empty string so the loader and downloader calls always get a non-null
        // id.
        return mDevice == null ? "" : mDevice.getDeviceId();
    }

    /**
     * Chooses the loader and downloader pair by device: no device or device type 3 gets the V1O
     * pair, any other type gets the V1 pair. It then resumes the shared download refresher and
     * subscribes this instance to the default EventBus so onEventBackgroundThread receives
     * progress events.
     */
    public void init() {
        if (mDevice == null || mDevice.getDeviceType() == 3) {
            mAppLoader = new V1OAppLoader(this, getDeviceId());
            mAppDownloader = new V1OAppDownloader(this);
        } else {
            mAppLoader = new V1AppLoader(this, getDeviceId());
            mAppDownloader = new V1AppDownloader(this);
        }
        VRBizManager.getInstance2().getDownloadRefresher().resume();
        EventBus.getDefault().register(this);
    }

    public NotInstalledPackageLoader getNotInstalledPackageLoader() {
        return mPurchasedAppLoader;
    }

    /**
     * Handles the new-download broadcast: the package and download id come from the intent extras,
     * with 0 as the id default. An empty package or an id already in mDownloads ends it at once,
     * so a repeated broadcast does not add a second entry.
     */
    private void handleNewDownloadsInternal(Intent intent) {
        String pkg = intent.getStringExtra("package");
        long downloadId = intent.getLongExtra("downloadId", 0);
        if (TextUtils.isEmpty(pkg) || mDownloads.containsKey(downloadId)) return;

        MyAppItem appItem = mAppItems == null ? null : mAppItems.get(pkg);
        // download.add to mDownloads
        final DownloadRequest request = VRBizManager.getInstance2().getDownloadRequestBiz().getDownloadRequestByDownloadId(downloadId);
        // Nothing is tracked when the download request store has no record for the id, even if the
        // package is known.
        if (request != null) {
            if (appItem == null) {
                // An unknown package is built by the loader from the request; when that also fails
                // the broadcast is ignored.
                appItem = mAppLoader.loadLocalApp(pkg, request);
            }
            if (appItem == null) return;
            // A request already in download status 8 is shown as LOADED; any other status starts
            // out as LOADING until progress events refine it.
            if (request.getDownloadStatus() != 8) {
                appItem.updateFieldSafe("mStatus", MyAppItem.STATUS.LOADING);
            } else {
                appItem.updateFieldSafe("mStatus", MyAppItem.STATUS.LOADED);
            }
            mDownloads.put(request.getDownloadId(), appItem);
            // Tells the refresher to poll this id so DownloadSizeChangedEvent later carries its
            // progress.
            VRBizManager.getInstance2().getDownloadRefresher().retainDownload(request.getDownloadId());
            EventBus.getDefault().post(new LocalAppChangedEvent(null, LocalAppChangedEvent.EventType.NEW_DOWNLOAD));
        }
    }

    /**
     * Reacts to a finished install. The item is looked up first in downloads and installed apps
     * (getItem), then among not-installed purchased apps, and is loaded fresh only as a last
     * resort.
     */
    private void handleInstalledPackage(String pkg, long newVersion) {
        if (TextUtils.isEmpty(pkg)) return;
        MyAppItem appItem = getItem(pkg);
        if (appItem == null) {
            appItem = mPurchasedAppLoader.getItem(pkg);
        }
        if (appItem == null) {
            appItem = mAppLoader.loadLocalApp(pkg, null);
        }
        if (appItem == null) return;

        // Adds the item to mAppItems only when the map exists and lacks the package; before the
        // first loadData the installed item is not stored here.
        if (mAppItems != null && !mAppItems.containsKey(appItem.mPackageName)) {
            mAppItems.put(appItem.mPackageName, appItem);
        }

        // Removes the download entry while mDownloadId still holds its id; the next lines reset
        // that field to 0, after which the entry could no longer be found.
        mDownloads.remove(appItem.mDownloadId);
        // reset data
        appItem.updateFieldSafe("mStatus", MyAppItem.STATUS.NORMAL);
        appItem.updateFieldSafe("mDownloadId", 0);
        appItem.updateFieldSafe("mUpgradeItem", null);
        // Sets mAppStatus to 3, the same value onCancelPackageInstall gives an upgrade that
        // returns to the installed state.
        appItem.updateFieldSafe("mAppStatus", 3);

        // For device type 2 the version comes from CommonUtils.getInstalledAppInfo and is applied
        // only when its code is positive. Other devices use the passed newVersion, narrowed to
        // int, and ignore 0 or negative values.
        if (mDevice != null && mDevice.getDeviceType() == 2) {
            final LocalInstalledAppInfo appInfo = CommonUtils.getInstalledAppInfo(pkg);
            if (appInfo != null && appInfo.appVersionCode > 0) {
                appItem.updateFieldSafe("mVersionCode", appInfo.appVersionCode);
                appItem.updateFieldSafe("mVersion", appInfo.appVersionName);
            }
        } else {
            if (newVersion > 0) {
                Logger.info("LocalMyAppManager:  update versionCode " + newVersion);
                appItem.updateFieldSafe("mVersionCode", (int) newVersion);
            }
        }

        // get upgrade
        refreshVersionFromRemote();
        // Persists the updated item in the installed-app cache for this device, then tells
        // listeners that exactly this package was installed.
        InstalledAppCache.getInstance().saveApp(appItem, getDeviceId());
        EventBus.getDefault().post(new LocalAppChangedEvent(Arrays.asList(new String[]{pkg}), LocalAppChangedEvent.EventType.INSTALL));
    }

    /**
     * Called on a background thread by EventBus for each refresher progress batch. Only ids
     * present in mDownloads are handled, and each one is mapped to a MyAppItem status. Every
     * handled package goes into one DOWNLOADING event, even when its status code matches no case
     * and the item is left as it was.
     */
    public void onEventBackgroundThread(LocalDownloadRefresher.DownloadSizeChangedEvent event) {
        List<String> pkg = new ArrayList<>();
        for (Map.Entry<Long, LocalDownloadRefresher.DownloadProgress> entry : event.progressMap.entrySet()) {
            long id = entry.getKey();
            LocalDownloadRefresher.DownloadProgress progress = entry.getValue();
            if (!mDownloads.containsKey(id)) continue;

            final MyAppItem item = mDownloads.get(id);
            int percent = progress.percent;
            int status = progress.status;
            pkg.add(item.mPackageName);
            Logger.info("100GE LocalMyAppManager DownloadId: " + item.mDownloadId + " Download Size Changed status: " + status
                    + " percent: " + percent + " appStatus: " + progress.extraStatus);
            switch (status) {
                case 4:
                    item.updateFieldSafe("mStatus", MyAppItem.STATUS.LOAD_PENDING);
                    break;
                case 2:
                    // Progress never moves backwards: with a stored 40 and a reported 35,
                    // mLoadedPercent stays 40 while the status still becomes LOADING.
                    if (percent >= item.mLoadedPercent) {
                        item.updateFieldSafe("mLoadedPercent", percent);
                    }
                    // A running download that reports 100 or more percent is shown as LOADED
                    // before the completed status arrives.
                    if (percent >= 100) {
                        item.updateFieldSafe("mStatus", MyAppItem.STATUS.LOADED);
                    } else {
                        item.updateFieldSafe("mStatus", MyAppItem.STATUS.LOADING);
                    }
                    break;
                case 8:
                    item.updateFieldSafe("mStatus", MyAppItem.STATUS.LOADED);
                    item.updateFieldSafe("mLoadedPercent", 100);
                    break;
                case 1:
                    item.updateFieldSafe("mStatus", MyAppItem.STATUS.PENDING);
                    break;
                // A failed download drops its percent to 0, so a later retry starts its bar from
                // empty.
                case 16:
                    item.updateFieldSafe("mStatus", MyAppItem.STATUS.LOAD_FAILED);
                    item.updateFieldSafe("mLoadedPercent", 0);
                    break;
            }
        }
        if (pkg.size() > 0) {
            EventBus.getDefault().post(new LocalAppChangedEvent(pkg, LocalAppChangedEvent.EventType.DOWNLOADING));
        }
    }

    /**
     * Synchronized on this instance, the same lock loadData holds while creating mAppItems, so a
     * full reload never overlaps first-time initialisation.
     */
    private synchronized void reloadAll() {
        mAppLoader.loadLocalApp();
        mAppLoader.loadDownloadingApp();
    }

    /**
     * Undoes init: clears the downloader, the loader and installed items, stops event delivery,
     * and pauses the shared refresher. Nulling mDevice makes the remote callbacks discard late
     * answers. mDownloads is left as it is.
     */
    public void deInit() {
        if (mAppDownloader != null) {
            mAppDownloader.clear();
        }
        if (mAppLoader != null) {
            mAppLoader.clear();
        }
        if (mAppItems != null) {
            mAppItems.clear();
        }
        EventBus.getDefault().unregister(this);
        VRBizManager.getInstance2().getDownloadRefresher().pause();
        mDevice = null;
    }

    /**
     * Does nothing until installed apps have been loaded and the map is non-empty. The chosen work
     * then runs on the io scheduler, so the call returns at once.
     */
    public void refresh(final REFRESH_SOURCE source) {
        if (mAppItems == null || mAppItems.size() == 0) {
            return;
        }
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (source.equals(REFRESH_SOURCE.SUMMARY)) {
                    refreshSummaryFromRemote();
                } else if (source.equals(REFRESH_SOURCE.UPGRADE)) {
                    refreshVersionFromRemote();
                } else if (source.equals(REFRESH_SOURCE.ALL)) {
                    reloadAll();
                }
            }
        });
    }

    /**
     * Skips downloads that are NORMAL or LOADED. This runs after each status change and reload, so
     * the same ids are passed to retainDownload repeatedly.
     */
    protected void registerDownloadRefresher() {
        // Re-registers every download that is still in progress, so ids added by a reload or a
        // status change keep being polled.
        LocalDownloadRefresher refresher = VRBizManager.getInstance2().getDownloadRefresher();
        for (Map.Entry<Long, MyAppItem> entry : mDownloads.entrySet()) {
            final MyAppItem.STATUS status = entry.getValue().mStatus;
            if (status == MyAppItem.STATUS.NORMAL || status == MyAppItem.STATUS.LOADED) continue;
            refresher.retainDownload(entry.getKey());
        }
    }

    // request remote
    private void refreshSummaryFromRemote() {
        AppHttpManager http = VRBizManager.getInstance2().getAppHttpManager();
        List<String> pkgList = buildPackageList();
        if (pkgList.isEmpty()) return;
        http.getAppSummaryInfo(pkgList, new ApiRequest.FinishCallback<VRAppSummaryInfo>() {
            @Override
            public void onFinished(VRAppSummaryInfo t, ApiErrorCode errorCode) {
                // A cleared device, a failed response or an empty list leaves the items untouched.
                if (mDevice == null || t == null || !t.isSuccess() || t.isEmpty()) {
                    return;
                }
                updateLocalBySummary(t.data.list);
            }
        });
    }

    /**
     * Asks the server for newer versions of installed apps that have a non-zero app id. Called
     * after installs and after any reload that changed the maps, so upgrade badges follow the
     * installed set.
     */
    private void refreshVersionFromRemote() {
        AppHttpManager http = VRBizManager.getInstance2().getAppHttpManager();
        List<Pair<String, Integer>> dataSet = buildUpgradeData();
        if (dataSet.isEmpty()) return;
        http.checkAppUpgrade(dataSet,
                new ApiRequest.FinishCallback<VRAppCheckUpate>() {
                    @Override
                    public void onFinished(VRAppCheckUpate t, ApiErrorCode errorCode) {
                        if (mDevice == null || t == null || !t.isSuccess()) {
                            return;
                        }
                        // A successful but empty answer clears all upgrade info, while a non-empty
                        // one only adds or updates entries and never clears packages missing from
                        // the list.
                        if (t.isEmpty()) {
                            updateEmptyLocalUpgradeInfo();
                        } else {
                            updateLocalUpgradeInfo(t.data.list);
                        }
                    }
                }
        );
    }

    // No upgrade reported by the server: clear cached upgrade info
    private void updateEmptyLocalUpgradeInfo() {
        Logger.debug("LocalMyAppManager: update Empty Local Upgrade Info");
        Set<String> pkgIds = new HashSet<>();
        for (Map.Entry<String, MyAppItem> entry : mAppItems.entrySet()) {
            final MyAppItem item = entry.getValue();
            if (item != null && item.mUpgradeItem != null) {
                item.mUpgradeItem = null;
                pkgIds.add(entry.getKey());
            }
        }
        if (!pkgIds.isEmpty()) {
            EventBus.getDefault().post(new LocalAppChangedEvent(pkgIds, LocalAppChangedEvent.EventType.SHOULD_UPGRADE));
        }
    }

    /**
     * Records upgrade info only when the local version is known and lower than the server's: local
     * 5 and server 7 yields an upgrade to 7, while local 7 and server 7, or local 0, is skipped.
     * An existing UpgradeItem is reused and overwritten, so an earlier upgrade to 6 becomes an
     * upgrade to 7.
     */
    private void updateLocalUpgradeInfo(List<VRAppCheckUpate.DataBean.ListBean> dataSet) {
        updateLocal(dataSet, new updateFunction<VRAppCheckUpate.DataBean.ListBean>() {
            @Override public String apply(VRAppCheckUpate.DataBean.ListBean b) {
                String result = null;
                final String pkg = b.packageName;
                if (TextUtils.isEmpty(pkg)) return result;

                MyAppItem item = mAppItems.get(pkg);
                int versionCode = b.versionCode;
                if (item == null || item.mVersionCode <= 0 || item.mVersionCode >= versionCode) return result;

                Logger.debug("LocalMyAppManager: oldVersionCode: " + item.mVersionCode + " newVersionCode: " + versionCode);
                MyAppItem.UpgradeItem upgradeItem = item.mUpgradeItem == null ? new MyAppItem.UpgradeItem() : item.mUpgradeItem;
                upgradeItem.mNewVersionCode = versionCode;
                upgradeItem.mNewVersion = b.versionName;
                upgradeItem.mNewAppName = b.name;
                upgradeItem.mNewThumbUrl = b.thumbnailUrl;
                upgradeItem.mUpdateUrl = b.updateUrl;
                upgradeItem.mLatestUpdateTime = b.lastUpdateTime;
                upgradeItem.mNewFileSize = b.fileSize;
                upgradeItem.mChangeLog = b.changelog;

                // Returning the package adds it to the SHOULD_UPGRADE event that updateLocal posts
                // once for all changed packages.
                item.updateFieldSafe("mUpgradeItem", upgradeItem);

                result = pkg;
                return result;
            }
        }, LocalAppChangedEvent.EventType.SHOULD_UPGRADE);
    }
    interface updateFunction<T> {
        String apply(T t); // 返回需要更新的package
    }

    // dataSet是取得packageName的集合
    private <T> void updateLocal(List<T> dataSet, updateFunction<T> func, LocalAppChangedEvent.EventType e) {
        if (dataSet == null || dataSet.isEmpty()) return;

        Set<String> pkgIds = new HashSet<>();
        for (T t : dataSet) {
            final String pkg = func.apply(t);
            if (pkg != null) {
                pkgIds.add(pkg);
            }
        }
        if (!pkgIds.isEmpty()) {
            EventBus.getDefault().post(new LocalAppChangedEvent(pkgIds, e));
        }
    }

    /**
     * Merges server summary data into the matching item: installed items take priority, and
     * otherwise a download with the same package is used.
     */
    private void updateLocalBySummary(List<VRAppSummaryInfo.DataBean.ListBean> dataSet) {
        updateLocal(dataSet, new updateFunction<VRAppSummaryInfo.DataBean.ListBean>() {
            @Override public String apply(VRAppSummaryInfo.DataBean.ListBean b) {
                String result = null;
                final String pkg = b.packageName;
                if (TextUtils.isEmpty(pkg)) return result;
                MyAppItem item = mAppItems.get(pkg);
                if (item == null) {
                    // the last download with this package wins
                    for (MyAppItem value : mDownloads.values()) {
                        if (value.mPackageName.equals(pkg)) {
                            item = value;
                        }
                    }
                    if (item == null) return result;
                }

                long mAppId = b.id;
                double mPrice = b.price;
                String mAppName = b.name;
                String mThumbnailUrl = b.thumbnailUrl;
                Map<String, Object> normalFields = new HashMap<>();
                boolean needUpdate = false;

                // Blank names and thumbnails from the server never overwrite local values.
                if (!TextUtils.isEmpty(mAppName) && !mAppName.equals(item.mAppName)) {
                    normalFields.put("mAppName", mAppName);
                    needUpdate = true;
                }
                if (!TextUtils.isEmpty(mThumbnailUrl) && !mThumbnailUrl.equals(item.mThumbnailUrl)) {
                    normalFields.put("mThumbnailUrl", mThumbnailUrl);
                    needUpdate = true;
                }

                // A price of 0 is accepted, so a free app is updated; only negative prices are
                // ignored.
                if (mPrice >= 0 &&
                        mPrice != item.mPrice) {
                    normalFields.put("mPrice", mPrice);
                    needUpdate = true;
                }

                // A non-zero app id is written but does not set needUpdate, so an id-only change
                // updates the item without posting an event.
                if (CommonUtils.isNonZero(mAppId)) {
                    normalFields.put("mAppId", mAppId);
                }
                // All fields are written in one updateFieldsSafe call; an empty map is still
                // passed when nothing changed.
                item.updateFieldsSafe(normalFields);
                result = needUpdate ? pkg : null;
                return result;
            }
        }, LocalAppChangedEvent.EventType.REFRESH_SUMMARY);
    }

    /**
     * Installed apps without an app id are left out, but every download is included whatever its
     * id. A download whose package is already listed is not added again.
     */
    private List<String> buildPackageList() {
        List<String> dataSet = new ArrayList<>();
        for (MyAppItem item : mAppItems.values()) {
            if (CommonUtils.isNonZero(item.mAppId)) {
                dataSet.add(item.mPackageName);
            }
        }
        for (MyAppItem item : mDownloads.values()) {
            String pkg = item.mPackageName;
            if (!dataSet.contains(pkg)) {
                dataSet.add(pkg);
            }
        }
        return dataSet;
    }

    /**
     * Returns an empty list when installed apps were never loaded, which makes
     * refreshVersionFromRemote skip the request.
     */
    private List<Pair<String, Integer>> buildUpgradeData() {
        List<Pair<String, Integer>> dataSet = new ArrayList<>();
        if (mAppItems == null) return dataSet;
        for (MyAppItem item : mAppItems.values()) {
            if (CommonUtils.isNonZero(item.mAppId)) {
                dataSet.add(new Pair<>(item.mPackageName, item.mVersionCode));
            }
        }
        return dataSet;
    }

    /**
     * Looks up a package in downloads first: all entries are scanned and the last match in
     * ascending id order wins, so with downloads 5 and 9 for one package the id-9 item is
     * returned. Only when no download matches does it fall back to installed apps. It returns null
     * if neither has the package.
     */
    public MyAppItem getItem(String id) {
        MyAppItem item = null;

        if (mDownloads != null) {
            for (Map.Entry<Long, MyAppItem> i : mDownloads.entrySet()) {
                item = i.getValue().mPackageName.equals(id) ? i.getValue() : item;
            }
        }
        if (item != null) return item;

        return (mAppItems == null || mAppItems.isEmpty()) ? null : mAppItems.get(id);
    }

    /**
     * Searches the given collection, or installed apps when it is null, and then downloads, by app
     * id. It never returns null: a miss yields a new empty MyAppItem.
     */
    public MyAppItem getItem(Long id, Collection<MyAppItem> dataSet) {
        if (dataSet == null) dataSet = mAppItems.values();

        for (MyAppItem item : dataSet) {
            if (item.mAppId == id) {
                return item;
            }
        }
        for (MyAppItem item : mDownloads.values()) {
            if (item.mAppId == id) {
                return item;
            }
        }
        return new MyAppItem();
    }
    /**
     * Loads data first, so the lookup searches the merged list that loadData emits, ahead of
     * downloads.
     */
    public Observable<MyAppItem> rxGetItem(final Long id) {
        return loadData().map(new Function<List<MyAppItem>, MyAppItem>() {
            @Override public MyAppItem apply(List<MyAppItem> items) throws Exception {
                return getItem(id, items);
            }
        });
    }

    /**
     * Merges installed apps and downloads by package, with the download winning on a clash. An app
     * that is installed and also downloading an upgrade therefore appears once, as its download
     * item. Needs mAppItems to be non-null, which loadData ensures before calling it.
     */
    private List<MyAppItem> getAllItems() {
        Map<String, MyAppItem> map = new HashMap<>();
        for (Map.Entry<String, MyAppItem> entry : mAppItems.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        for (MyAppItem item : mDownloads.values()) {
            map.put(item.mPackageName, item);
        }
        return new ArrayList<>(map.values());
    }

    public Map<String, MyAppItem> getOriginData() {
        return mAppItems;
    }

    /**
     * Runs the load on the io scheduler and delivers the list on the Android main thread.
     */
    public Observable<List<MyAppItem>> loadDataForUI() {
        return loadData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits one merged list and completes. Each subscription runs the code again, but the loader
     * is only started the first time.
     */
    public Observable<List<MyAppItem>> loadData() {
        return Observable.create(new io.reactivex.ObservableOnSubscribe<List<MyAppItem>>() {
            @Override public void subscribe(io.reactivex.ObservableEmitter<List<MyAppItem>> e) {
                // load the local and downloading apps once, on first subscription
                if (mAppItems == null) {
                    synchronized (LocalMyAppManager.this) {
                        if (mAppItems == null) {
                            // The map is assigned before the loader runs because onLoadLocalApp
                            // only merges into a non-null map; reversing the order would drop the
                            // first load result.
                            mAppItems = new ConcurrentSkipListMap<>();
                            mAppLoader.loadLocalApp();
                            mAppLoader.loadDownloadingApp();
                        }
                    }
                }
                e.onNext(getAllItems());
                e.onComplete();
            }
        });
    }

    public Observable<List<MyAppItem>> loadHistoryDataForUI(int offset) {
        return loadHistoryData(offset).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Delegates paging of purchased but not installed apps to NotInstalledPackageLoader, which
     * also backs the fallback lookups in hasAppInstalled and handleInstalledPackage.
     */
    public Observable<List<MyAppItem>> loadHistoryData(int offset) {
        return mPurchasedAppLoader.fetchNotInstalledApp(offset);
    }

    /**
     * Reloads only after the first loadData; unlike reloadAll it runs on the caller's thread and
     * takes no lock.
     */
    public void forceRefreshAppList() {
        if (mAppItems != null) {
            mAppLoader.loadLocalApp();
            mAppLoader.loadDownloadingApp();
        }
    }

    /**
     * Public entry that queues upgrade downloads for the given package names.
     */
    public void upgradePackages(List<String> ids) {
        downloadUpgradePackages(ids);
    }

    public void cancelPackageInstall(MyAppItem item) {
        if (item != null) {
            mAppDownloader.cancelPackageInstall(getDeviceId(), item);
        }
    }

    /**
     * Only marks known downloads as LOADING and restarts polling for them; no command goes to the
     * downloader, and unknown ids are skipped.
     */
    public void resumeDownloadStatusOnly(long[] downloadIds) {
        if (downloadIds == null || downloadIds.length == 0) return;

        LocalDownloadRefresher refresher = VRBizManager.getInstance2().getDownloadRefresher();
        for (int i = 0; i < downloadIds.length; i++) {
            long downloadId = downloadIds[i];
            MyAppItem item = mDownloads.get(downloadId);
            if (item != null) {
                item.updateFieldSafe("mStatus", MyAppItem.STATUS.LOADING);
                refresher.retainDownload(downloadId);
            }
        }
    }

    /**
     * Works as a toggle for each package on the io scheduler: a LOAD_PENDING download is resumed,
     * a LOADING one is paused, and any other status or unknown package is left alone.
     */
    public void resumeOrStopPackagesDownload(final List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                for (String id : ids) {
                    MyAppItem item = getItem(id);
                    if (item != null && (item.mStatus.equals(MyAppItem.STATUS.LOAD_PENDING) || item.mStatus.equals(MyAppItem.STATUS.LOADING))) {
                        if (item.mStatus.equals(MyAppItem.STATUS.LOAD_PENDING)) {
                            mAppDownloader.resumePackageDownload(getDeviceId(), item);
                        } else if (item.mStatus.equals(MyAppItem.STATUS.LOADING)) {
                            mAppDownloader.pausePackageDownload(getDeviceId(), item);
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts a download of the new version for each listed installed app that has upgrade info. An
     * unknown package is logged and skipped. The loop stops at the first item with no upgrade
     * info, or at once when installed apps were never loaded, so later ids are not downloaded.
     */
    private void downloadUpgradePackages(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        for (String id : ids) {
            if (mAppItems != null) {
                final MyAppItem item = mAppItems.get(id);
                if (item == null) {
                    Logger.warn(id + "item not exists in our data set");
                    continue;
                }
                if (item.mUpgradeItem != null) {
                    // Success needs no handling here because onDownloadPackage records the new
                    // download; a failure is logged and posted as an UNINSTALL change for the
                    // package.
                    downloadPackage(item, item.mUpgradeItem.mNewVersionCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long downloadId) {

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Logger.error(throwable);
                            EventBus.getDefault().post(new LocalAppChangedEvent(Arrays.asList(new String[] {item.mPackageName}), LocalAppChangedEvent.EventType.UNINSTALL));
                        }
                    });
                    continue;
                }
            }
            break;
        }
    }

    /**
     * With no device, or a V3 device, the answer comes from the loaded map; otherwise
     * com.bumptech.glide.CommonUtils.isPackageInstalled decides.
     */
    public boolean isAppInstalled(String pkg) {
        return mDevice == null || mDevice.isV3Device() ? mAppItems != null && mAppItems.containsKey(pkg) : com.bumptech.glide.CommonUtils.isPackageInstalled(pkg, mContext);
    }

    /**
     * Broader than isAppInstalled: it also counts downloads and purchased apps known to the
     * not-installed loader, and an empty package is false.
     */
    public boolean hasAppInstalled(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            return getItem(pkg) != null || mPurchasedAppLoader.getItem(pkg) != null;
        }
        return false;
    }

    public void updateAppStatus(final MyAppItem item) {
        if (item != null) {
            mAppDownloader.updateAppStatus(getDeviceId(), item);
        }
    }

    /**
     * Reads mAppItems without a null check, so it expects installed apps to have been loaded;
     * packages not in that map are ignored.
     */
    public void uninstallPackage(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            final MyAppItem item = mAppItems.get(pkg);
            if (item != null) {
                mAppDownloader.uninstallPackage(getDeviceId(), item);
            }
        }
    }

    public void installPackage(String pkg, String storePath) {
        mAppDownloader.installPackage(getDeviceId(), pkg, storePath);
    }

    /**
     * Returns null rather than an Observable when item is null, so callers that chain on the
     * result must pass a real item.
     */
    public Observable<Long> downloadPackage(MyAppItem item, long downloadOfPackage) {
        return item == null ? null : mAppDownloader.downloadPackage(getDeviceId(), item, downloadOfPackage);
    }

    public void startApp(String pkg) {
        mAppDownloader.startApp(getDeviceId(), pkg);
    }

    @Override
    public void onUpdateAppStatus(final int code, final MyAppItem payloadItem) {
        if (code != 0) return;
        if (payloadItem == null || getItem(payloadItem.mPackageName) == null) return;

        payloadItem.updateFieldSafe("mAppStatus", payloadItem.mAppStatus);
        payloadItem.updateFieldSafe("mStatus", payloadItem.mStatus);
        payloadItem.updateFieldSafe("mLoadedPercent", payloadItem.mLoadedPercent);
        registerDownloadRefresher();
        EventBus.getDefault().post(new LocalAppChangedEvent(Arrays.asList(new String[] {payloadItem.mPackageName}), LocalAppChangedEvent.EventType.STATUS_CHANGED));
    }

    @Override
    public void onAppPackageChanged(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if ("com.mi.dlabs.vr.ACTION_NEW_DOWNLOAD".equals(action)) {
            handleNewDownloadsInternal(intent);
        } else {
            Uri data = intent.getData();
            if (data == null) {
                return;
            }
            String pkg  = data.getEncodedSchemeSpecificPart();
            if (TextUtils.isEmpty(pkg)) {
                return;
            }
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // An added package is handled only if the loader accepts it as a valid app, and
                // its version is read through AppHelper.
                if (mAppLoader.isValidApp(pkg)) {
                    handleInstalledPackage(pkg, AppHelper.getVersionCode(pkg));
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // A removed package is dropped from installed apps when present, but the UNINSTALL
                // event is posted either way.
                if (mAppItems != null && mAppItems.containsKey(pkg)) {
                    mAppItems.remove(pkg);
                }
                EventBus.getDefault().post(new LocalAppChangedEvent(Arrays.asList(new String[] {pkg}), LocalAppChangedEvent.EventType.UNINSTALL));
            }
        }
    }

    @Override
    public void onAppPackageInstalled(String pkg, long versionCode) {
        Logger.debug("LocalMyAppManager: onAppPackageInstalled");
        handleInstalledPackage(pkg, versionCode);
    }

    @Override
    public void onDownloadPackage(final int code, final MyAppItem payloadItem) {
        handleSendCommandResult(code);
        if (payloadItem == null || code != 0) return;

        final long downloadId = payloadItem.mDownloadId;
        // A new id stores the payload item itself; a known id keeps its existing item and copies
        // the payload's fields onto it, keeping the version only when the payload's is positive.
        if (!mDownloads.containsKey(downloadId)) {
            mDownloads.put(downloadId, payloadItem);
        } else {
            MyAppItem item = mDownloads.get(downloadId);
            if (payloadItem.mVersionCode > 0) {
                item.updateFieldSafe("mVersion", payloadItem.mVersion);
                item.updateFieldSafe("mVersionCode", payloadItem.mVersionCode);
            }
            item.updateFieldSafe("mFileSize", payloadItem.mFileSize);
            item.updateFieldSafe("mRemoteUrl", payloadItem.mRemoteUrl);
            item.updateFieldSafe("mStatus", payloadItem.mStatus);
        }
        // The matching purchased-app entry is also marked LOADING with the new id, so the history
        // list shows the same download.
        MyAppItem upGradeItem = mPurchasedAppLoader.getItem(payloadItem.mPackageName);
        if (upGradeItem != null) {
            upGradeItem.updateFieldSafe("mStatus", MyAppItem.STATUS.LOADING);
            upGradeItem.updateFieldSafe("mDownloadId", downloadId);
        }
        VRBizManager.getInstance2().getDownloadRefresher().retainDownload(downloadId);
        EventBus.getDefault().post(new LocalAppChangedEvent(Arrays.asList(new String[] {payloadItem.mPackageName}), LocalAppChangedEvent.EventType.NEW_DOWNLOAD));
    }

    @Override
    public void onUninstallPackage(final int code, final MyAppItem payloadItem) {
        handleSendCommandResult(code);
        if (payloadItem != null && (code == 0 || code == -7)) {
            payloadItem.updateFieldSafe("mStatus", MyAppItem.STATUS.NORMAL);
            payloadItem.updateFieldSafe("mLoadedPercent", 0);
            mDownloads.remove(payloadItem.mDownloadId);
            // Reads mAppItems without a null check, so it expects installed apps to have been
            // loaded.
            if (mAppItems.containsKey(payloadItem.mPackageName)) {
                mAppItems.remove(payloadItem.mPackageName);
            }
            InstalledAppCache.getInstance().removeApp(getDeviceId(), payloadItem.mPackageName);
            EventBus.getDefault().post(new LocalAppChangedEvent(Arrays.asList(new String[] {payloadItem.mPackageName}), LocalAppChangedEvent.EventType.UNINSTALL));
        }
    }

    @Override
    public void onInstallPackage(final int code, final String pkg) {
        Logger.info("LocalMyAppManager: onInstallPackage");
        handleSendCommandResult(code);
        if (TextUtils.isEmpty(pkg)) return;
    }

    @Override
    public void onPausePackageDownload(final int code, final MyAppItem payloadItem) {
        handleSendCommandResult(code);
        if (payloadItem != null) {
            if (code == 0 && (payloadItem.mStatus.equals(MyAppItem.STATUS.LOADING) || payloadItem.mStatus.equals(MyAppItem.STATUS.PENDING))) {
                payloadItem.updateFieldSafe("mStatus", MyAppItem.STATUS.LOAD_PENDING);
            }
            EventBus.getDefault().post(new LocalAppChangedEvent(Arrays.asList(new String[] {payloadItem.mPackageName}), LocalAppChangedEvent.EventType.STATUS_CHANGED));
        }
    }

    @Override
    public void onResumePackageDownload(final int code, final MyAppItem payloadItem) {
        handleSendCommandResult(code);
        if (payloadItem == null || code != 0) return;
        // A resumed download goes to PENDING and is polled again; progress events then move it on
        // to LOADING or LOADED.
        if (payloadItem.mStatus.equals(MyAppItem.STATUS.LOAD_PENDING)) {
            payloadItem.updateFieldSafe("mStatus", MyAppItem.STATUS.PENDING);
        }
        VRBizManager.getInstance2().getDownloadRefresher().retainDownload(payloadItem.mDownloadId);
        EventBus.getDefault().post(new LocalAppChangedEvent(Arrays.asList(new String[] {payloadItem.mPackageName}), LocalAppChangedEvent.EventType.STATUS_CHANGED));
    }

    @Override
    public void onCancelPackageInstall(final int code, final MyAppItem payloadItem) {
        handleSendCommandResult(code);
        // A null payload posts FAILED, in addition to any event handleSendCommandResult already
        // posted for a non-zero code.
        if (payloadItem == null) {
            EventBus.getDefault().post(new SendCommandResultEvent(SendCommandResultEvent.EventType.FAILED));
        } else {
            MyAppItem localItem = getItem(payloadItem.mPackageName);
            if (localItem == null) return;
            localItem.updateFieldSafe("mStatus", MyAppItem.STATUS.NORMAL);
            localItem.updateFieldSafe("mLoadedPercent", 0);
            // A cancelled upgrade returns the app to installed apps with mAppStatus 3, the value
            // handleInstalledPackage sets, while a cancelled fresh download gets 2.
            if (localItem.mUpgradeItem != null) {
                localItem.updateFieldSafe("mAppStatus", 3);
                if (!mAppItems.containsKey(localItem.mPackageName)) {
                    mAppItems.put(localItem.mPackageName, localItem);
                }
            } else {
                localItem.updateFieldSafe("mAppStatus", 2);
            }

            // Reads mDownloadId after the status reset, which leaves that field alone, so the
            // entry can still be found, removed and released from polling.
            long downLoadId = localItem.mDownloadId;
            if (mDownloads.containsKey(downLoadId)) {
                mDownloads.remove(downLoadId);
                VRBizManager.getInstance2().getDownloadRefresher().releaseDownload(downLoadId);
            }
            EventBus.getDefault().post(new LocalAppChangedEvent(Arrays.asList(new String[] {localItem.mPackageName}), LocalAppChangedEvent.EventType.UNINSTALL));
        }
    }

    @Override
    public void onDeleteDownloadRequestById(int code, List<Long> downLoadIds) {
        handleSendCommandResult(code);
        if (downLoadIds == null || downLoadIds.isEmpty()) return;

        for (long downLoadId : downLoadIds) {
            if (mDownloads.containsKey(downLoadId)) {
                mDownloads.remove(downLoadId);
                VRBizManager.getInstance2().getDownloadRefresher().releaseDownload(downLoadId);
            }
        }
        EventBus.getDefault().post(new LocalAppChangedEvent(null, LocalAppChangedEvent.EventType.UNINSTALL));
    }

    @Override
    public void onStartApp(int code, String pkg) {
        handleSendCommandResult(code);
        if (code == 0) {
            EventBus.getDefault().post(new SendCommandResultEvent(SendCommandResultEvent.EventType.APP_START_SUCCEED));
        }
    }

    @Override
    public void onLoadLocalApp(int code, Map<String, MyAppItem> appItems) {
        if (code != 0 || appItems == null) return;

        if (mAppItems != null) {
            boolean needRefreshVersionFromRemote = false;
            for (String key : appItems.keySet()) {
                if (TextUtils.isEmpty(key)) continue;
                final MyAppItem payloadItem = appItems.get(key);
                MyAppItem localItem = mAppItems.get(key);
                if (localItem == null) {
                    mAppItems.put(key, payloadItem);
                    needRefreshVersionFromRemote = true;
                    continue;
                }

                // mAppId, mVersionCode是以payload为主
                if (payloadItem.mVersionCode > 0) {
                    localItem.updateFieldSafe("mVersionCode", payloadItem.mVersionCode);
                    localItem.updateFieldSafe("mVersion", payloadItem.mVersion);
                }
                localItem.updateFieldSafe("mAppId", payloadItem.mAppId);
                localItem.updateFieldSafe("mThumbnailUrl", payloadItem.mThumbnailUrl);
                localItem.updateFieldSafe("mLastUpdateTime", payloadItem.mLastUpdateTime);
                localItem.updateFieldSafe("mLatestUsed", payloadItem.mLatestUsed);
            }
            // Removing while iterating is allowed by the concurrent map. Any package missing from
            // the payload is dropped, and an empty payload clears the map.
            for (String key : mAppItems.keySet()) {
                if (appItems.isEmpty() || !appItems.containsKey(key)) {
                    mAppItems.remove(key);
                    needRefreshVersionFromRemote = true;
                }
            }
            // Only a changed package set triggers an upgrade check and an ALL_RELOAD event;
            // field-only updates post nothing.
            if (needRefreshVersionFromRemote) {
                refreshVersionFromRemote();
                EventBus.getDefault().post(new LocalAppChangedEvent(null, LocalAppChangedEvent.EventType.ALL_RELOAD));
            }
        }
    }

    @Override
    public void onLoadDownloadingApp(int code, Map<Long, MyAppItem> appItems) {
        if (code != 0 || appItems == null) return;
        if (mDownloads != null) {
            boolean needRefreshVersionFromRemote = false;
            for (long key : appItems.keySet()) {
                if (key > 0 && !mDownloads.containsKey(key)) {
                    mDownloads.put(key, appItems.get(key));
                    needRefreshVersionFromRemote = true;
                }
            }
            for (long key : mDownloads.keySet()) {
                if (appItems.isEmpty() || !appItems.containsKey(key)) {
                    mDownloads.remove(key);
                    needRefreshVersionFromRemote = true;
                }
            }
            registerDownloadRefresher();
            if (needRefreshVersionFromRemote) {
                refreshVersionFromRemote();
                EventBus.getDefault().post(new LocalAppChangedEvent(null, LocalAppChangedEvent.EventType.ALL_RELOAD));
            }
        }
    }

    @Override
    public void onSilentInstallFailed(String id, int code, int returnCode) {
        MyAppItem item = getItem(id);
        if (item != null) {
            if (code == PackageInstaller.STATUS_FAILURE_ABORTED) {
                item.updateFieldSafe("mAppStatus", 3);
            } else {
                item.updateFieldSafe("mAppStatus", 11);
            }
            // Stores the downloaded file's local path on the item when the download request still
            // exists.
            DownloadRequest request = VRBizManager.getInstance2().getDownloadRequestBiz().getDownloadRequestByDownloadId(item.mDownloadId);
            if (request != null) {
                item.updateFieldSafe("mLocalDownloadPath", request.getLocalPath());
            }
            // The installer's return code is passed on as a string so listeners receive it with
            // the AUTO_INSTALL_FAILED event.
            EventBus.getDefault().post(
                new LocalAppChangedEvent(
                    Arrays.asList(new String[] {id}),
                    LocalAppChangedEvent.EventType.AUTO_INSTALL_FAILED,
                    String.valueOf(returnCode))
            );
        }
    }

    /**
     * Turns a non-zero command code into one SendCommandResultEvent: 1, -2, -8, -4 and -7 each
     * have their own type, and any other non-zero code posts FAILED. Success posts nothing here.
     */
    protected void handleSendCommandResult(int code) {
        if (code == 0) return;

        if (code == 1) {
            EventBus.getDefault().post(new SendCommandResultEvent(SendCommandResultEvent.EventType.OFFLINE));
        } else if (code == -2) {
            EventBus.getDefault().post(new SendCommandResultEvent(SendCommandResultEvent.EventType.NOT_LOGIN));
        } else if (code == -8) {
            EventBus.getDefault().post(new SendCommandResultEvent(SendCommandResultEvent.EventType.NOT_INIT));
        } else if (code == -4) {
            EventBus.getDefault().post(new SendCommandResultEvent(SendCommandResultEvent.EventType.NO_ENOUGH_SPACE));
        } else if (code == -7) {
            EventBus.getDefault().post(new SendCommandResultEvent(SendCommandResultEvent.EventType.APP_NOT_INSTALLED));
        } else {
            EventBus.getDefault().post(new SendCommandResultEvent(SendCommandResultEvent.EventType.FAILED));
        }
    }
}
