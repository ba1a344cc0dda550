/*
 * Runs the library screen's background work and passes results to a single listener. Local media
 * loading and manual scans are only started here, and their progress comes back through the two
 * EventBus handlers at the end. The message-bar query and the checked-info handler do their
 * lookups on RxJava's io scheduler and post results through AndroidSchedulers.mainThread(). The
 * constructor registers this worker with the default EventBus, and clearListener both unregisters
 * it and drops the listener. Every callback reads mListener when it fires, so work that finishes
 * after clearListener produces no call.
 */
package com.mi.dlabs.vr.thor.main.Fragment.async;

import android.text.TextUtils;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.account.AccountProvider;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoSummaryInfo;
import com.mi.dlabs.vr.commonbiz.app.data.AppSummaryInfo;
import com.mi.dlabs.vr.commonbiz.app.data.LocalInstalledAppCheckedInfo;
import com.mi.dlabs.vr.commonbiz.app.data.UserRelatedAppInfo;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaLoader;
import com.mi.dlabs.vr.commonbiz.localmedia.LocalMediaScanner;
import com.mi.dlabs.vr.commonbiz.localmedia.ScanFileListTask;
import com.mi.dlabs.vr.thor.app.data.VRUncommentedAppInfo;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.DeviceRecord;
import com.mi.dlabs.vr.vrbiz.uri.CommonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class LibraryFragmentAsyncWorker {

    private static final String TAG = "LibraryFragmentAsyncWorker ";

    public interface LibraryFragmentAsyncWorkerListener {

        void onMediaScanStateEventMainThread(LocalMediaScanner.MediaScanStateEvent event);
        void onLocalMediaLoaderEventMainThread(LocalMediaLoader.LocalMediaLoaderEvent event);
        void onQueryMessageBarDataResultMainThread(List<DownloadRequest> downloadRequests, List<VRUncommentedAppInfo> commentedAppInfoList);
        void onLocalInstalledAppCheckedInfoChangedResultMainThread(ArrayList<String> commentedPackages, Map<String, VRUncommentedAppInfo> uncommentedApps);
        void onGetVideoSummaryResultMainThread(VRVideoSummaryInfo appSummaryInfo, ApiErrorCode apiErrorCode);
    }

    /**
     * Read at delivery time rather than captured when a job starts, so clearing it while a job is
     * running suppresses that job's callback.
     */
    LibraryFragmentAsyncWorkerListener mListener;
    private LocalMediaLoader mLocalMediaLoader;

    public LibraryFragmentAsyncWorker(LibraryFragmentAsyncWorkerListener listener, DeviceRecord deviceRecord) {
        mListener = listener;

        // startLocalMediaLoadAsync only calls loadVideos on this shared loader and returns
        // nothing; the LocalMediaLoaderEvent handler is this worker's only route for loader
        // results.
        mLocalMediaLoader = VRBizManager.getInstance2().getLocalMediaLoader();

        //register event bus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void clearListener() {
        mListener = null;

        //unregister event bus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void startLocalMediaLoadAsync() {
        mLocalMediaLoader.loadVideos();
    }

    /**
     * Builds a scan task for the current version code and hands it to the shared task runner; this
     * method returns nothing, and scan progress reaches the listener only through the
     * MediaScanStateEvent handler.
     */
    public void startManualMediaScanAsync() {
        int deviceVersionCode = AppComponentHolder.getInstance().getVersionCode();
        ScanFileListTask task = new ScanFileListTask(deviceVersionCode);
        AppContextHolder.getTaskRunner().execute(task);
    }

    /**
     * Collects uncompleted downloads and installed VR apps the user has not yet commented on, then
     * delivers both together on the main thread. subscribeOn and observeOn both use io, so the
     * database lookups in accept run off the main thread.
     */
    public void queryMessageBarDataAsync() {
        VRBizManager.getInstance2().getLocalInstalledAppCheckedInfoManager().getCheckedInstalledAppInfoMap()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<Map>() {
                    @Override
                    public void accept(Map map) {
                        Logger.log(TAG + "queryMessageBarDataAsync, map size="+(map == null ? 0 : map.size()));

                        // Fetched before any of the checks below, so the downloads are delivered
                        // even when the uncommented list ends up empty.
                        final List<DownloadRequest> allUncompletedDownloadRequests = VRBizManager.getInstance2().getDownloadRequestBiz().getAllUncompletedDownloadRequests();
                        final ArrayList<VRUncommentedAppInfo> retList = new ArrayList<VRUncommentedAppInfo>();
                        AccountProvider accountProvider = VRBizManager.getInstance2().getAccountManager();
                        // Without a login, with a version code other than 2, or with a null or
                        // empty checked map, retList stays empty.
                        if (accountProvider.isLoggedIn()
                                && AppComponentHolder.getInstance().getVersionCode() == 2
                                && map != null && !map.isEmpty()) {

                            // Keeps only installed VR apps whose package names are keys of the
                            // checked map.
                            List<LocalInstalledAppInfo> installedAppList = AppHelper.filterApps(AppHelper.getInstalledVrApps(), map.keySet());
                            if (!installedAppList.isEmpty()) {

                                String uuid = accountProvider.getToken();
                                // The account token is the uuid under which per-user app records
                                // are looked up; an empty token skips the rest.
                                if (!TextUtils.isEmpty(uuid)) {

                                    ArrayList<LocalInstalledAppInfo> uncommentedList = new ArrayList<LocalInstalledAppInfo>();

                                    List<UserRelatedAppInfo> commentedAppInfoList = VRBizManager.getInstance2().getUserRelatedAppInfoBiz().getUserRelatedAppInfoByUUID(uuid);
                                    // With records present, an installed app qualifies only if it
                                    // has a record whose commented flag is false, and an app
                                    // without a record is left out. Example: installed A, B and C,
                                    // with records A=false and B=true, gives just A.
                                    if (commentedAppInfoList != null && !commentedAppInfoList.isEmpty()) {
                                        Map<String, UserRelatedAppInfo> commentedMap = new HashMap<String, UserRelatedAppInfo>();
                                        for (UserRelatedAppInfo info : commentedAppInfoList) {
                                            String packageName = info.getPackageName();
                                            if (!TextUtils.isEmpty(packageName)) {
                                                commentedMap.put(packageName, info);
                                            }
                                        }

                                        // Only apps that have a user record which is not commented yet
                                        for (LocalInstalledAppInfo info : installedAppList) {
                                            if (!TextUtils.isEmpty(info.appPackageName)) {
                                                UserRelatedAppInfo commentedInfo = commentedMap.get(info.appPackageName);
                                                if (commentedInfo != null && !commentedInfo.getCommented()) {
                                                    uncommentedList.add(info);
                                                }
                                            }
                                        }

                                    } else {
                                        //All uncommented
                                        uncommentedList.addAll(installedAppList);
                                    }

                                    // Empty package names are dropped before the batch lookup, and
                                    // the loop below skips them as well.
                                    ArrayList<String> packageNames = new ArrayList<String>();
                                    for (LocalInstalledAppInfo info : uncommentedList) {
                                        String packageName = info.appPackageName;
                                        if (!TextUtils.isEmpty(packageName)) {
                                            packageNames.add(packageName);
                                        }
                                    }
                                    // If no summaries come back, nothing is added, and retList
                                    // stays empty even when uncommentedList is not.
                                    List<AppSummaryInfo> appSummaryInfoList = VRBizManager.getInstance2().getAppSummaryInfoBiz().getAppSummaryInfoByPackageNames(packageNames);
                                    if (appSummaryInfoList != null && !appSummaryInfoList.isEmpty()) {
                                        Map<String, AppSummaryInfo> appSummaryInfoMap = new HashMap<String, AppSummaryInfo>();
                                        for (AppSummaryInfo info : appSummaryInfoList) {
                                            String packageName = info.getPackageName();
                                            if (!TextUtils.isEmpty(packageName)) {
                                                appSummaryInfoMap.put(packageName, info);
                                            }
                                        }

                                        for (LocalInstalledAppInfo info : uncommentedList) {

                                            String packageName = info.appPackageName;
                                            if (!TextUtils.isEmpty(packageName)) {

                                                VRUncommentedAppInfo retInfo = new VRUncommentedAppInfo();
                                                retInfo.mPackageName = packageName;

                                                // Starts from the locally installed name; a
                                                // non-empty server name replaces it below.
                                                retInfo.mAppName = info.appName;
                                                retInfo.mFileSize = info.apkFileSize;
                                                retInfo.mVersion = info.appVersionName;
                                                retInfo.mVersionCode = info.appVersionCode;

                                                AppSummaryInfo appSummaryInfo = appSummaryInfoMap.get(packageName);
                                                if (appSummaryInfo != null) {
                                                    retInfo.mAppId = appSummaryInfo.getRemoteId();
                                                    // An app is reported only when the summary has a
                                                    // non-zero remote id. Example: A with remote id 0
                                                    // yields nothing, while A with id 42 yields an entry
                                                    // carrying its thumbnail and server name.
                                                    if (retInfo.mAppId != 0) {
                                                        retInfo.mThumbnailUrl = appSummaryInfo.getThumbnailUrl();
                                                        String appName = appSummaryInfo.getName();
                                                        if (!TextUtils.isEmpty(appName)) {
                                                            retInfo.mAppName = appName;
                                                        }

                                                        retList.add(retInfo);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }

                        // Posted even when retList is empty, unlike
                        // handleLocalInstalledAppCheckedInfoChangedAsync, which posts only
                        // non-empty results; mListener is checked on the main thread, not on the
                        // io thread.
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    Logger.log(TAG + "queryMessageBarDataAsync schedule, retList size="+(retList == null ? 0 : retList.size()));
                                    mListener.onQueryMessageBarDataResultMainThread(allUncompletedDownloadRequests, retList);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Splits changed checked-info records for the current user into commented package names and
     * uncommented app entries keyed by package, working on the io scheduler. Records for another
     * uuid, records with an empty name or uuid, and records without a user record are ignored.
     */
    public void handleLocalInstalledAppCheckedInfoChangedAsync(final List<LocalInstalledAppCheckedInfo> checkedInfos, final String currentUuid) {

        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {

                final ArrayList<String> commentedPackages = new ArrayList<String>();
                final Map<String, VRUncommentedAppInfo> uncommentedApps = new HashMap<String, VRUncommentedAppInfo>();

                ArrayList<String> packageNames = new ArrayList<String>();
                for (LocalInstalledAppCheckedInfo info : checkedInfos) {
                    String packageName = info.getPackageName();
                    if (!TextUtils.isEmpty(packageName)) {
                        packageNames.add(packageName);
                    }
                }
                // One batch summary lookup serves the loop below, which reads only the thumbnail
                // and name from it.
                List<AppSummaryInfo> appSummaryInfoList = VRBizManager.getInstance2().getAppSummaryInfoBiz().getAppSummaryInfoByPackageNames(packageNames);
                Map<String, AppSummaryInfo> appSummaryInfoMap = new HashMap<String, AppSummaryInfo>();
                for (AppSummaryInfo info : appSummaryInfoList) {
                    String packageName = info.getPackageName();
                    if (!TextUtils.isEmpty(packageName)) {
                        appSummaryInfoMap.put(packageName, info);
                    }
                }

                for (LocalInstalledAppCheckedInfo info : checkedInfos) {

                    String packageName = info.getPackageName();
                    String uuid = info.getUuid();

                    // Comparing against currentUuid drops records stored for other accounts; an
                    // empty uuid never gets this far.
                    if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(uuid) && uuid.equals(currentUuid)) {
                        UserRelatedAppInfo appInfo = VRBizManager.getInstance2().getUserRelatedAppInfoBiz().getUserRelatedAppInfo(packageName, uuid);
                        if (appInfo != null) {
                            if (appInfo.getCommented()) {
                                //Commented
                                commentedPackages.add(packageName);
                            } else {
                                //Not commented
                                LocalInstalledAppInfo installedAppInfo = CommonUtils.getInstalledAppInfo(packageName);
                                // An app that is no longer installed is skipped, so it appears in
                                // neither result.
                                if (installedAppInfo != null) {

                                    VRUncommentedAppInfo retInfo = new VRUncommentedAppInfo();
                                    // Here the app id comes from the checked record rather than
                                    // the summary, and a zero id is not filtered out as it is in
                                    // queryMessageBarDataAsync.
                                    retInfo.mAppId = info.getRemoteId();
                                    retInfo.mPackageName = packageName;
                                    retInfo.mAppName = installedAppInfo.appName;
                                    retInfo.mFileSize = installedAppInfo.apkFileSize;
                                    retInfo.mVersion = installedAppInfo.appVersionName;
                                    retInfo.mVersionCode = installedAppInfo.appVersionCode;

                                    AppSummaryInfo appSummaryInfo = appSummaryInfoMap.get(packageName);
                                    if (appSummaryInfo != null) {
                                        retInfo.mThumbnailUrl = appSummaryInfo.getThumbnailUrl();
                                        String appName = appSummaryInfo.getName();
                                        if (!TextUtils.isEmpty(appName)) {
                                            retInfo.mAppName = appName;
                                        }
                                    }

                                    // Keyed by package, so a later record for the same package
                                    // overwrites the earlier entry.
                                    uncommentedApps.put(packageName, retInfo);
                                }
                            }
                        }
                    }
                }

                // Nothing is posted when both results are empty.
                if (!commentedPackages.isEmpty() || !uncommentedApps.isEmpty()) {
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onLocalInstalledAppCheckedInfoChangedResultMainThread(commentedPackages, uncommentedApps);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Passes the ids straight to the video HTTP manager and forwards the response and error code
     * unchanged, on whatever thread the manager calls back, unless clearListener has already run.
     */
    public void getVideoSummaryAsync(HashSet<Long> ids) {
        VRBizManager.getInstance2().getVideoHttpManager().getVideoSummary(ids, new ApiRequest.FinishCallback<VRVideoSummaryInfo>() {
            @Override
            public void onFinished(VRVideoSummaryInfo rsp, ApiErrorCode errorCode) {
                if (mListener != null) {
                    mListener.onGetVideoSummaryResultMainThread(rsp, errorCode);
                }
            }
        });
    }

    /**
     * EventBus picks this handler by its parameter type and, because of the onEventMainThread
     * name, calls it on the main thread; the worker only relays the event.
     */
    public void onEventMainThread(LocalMediaLoader.LocalMediaLoaderEvent event) {
        if (mListener != null) {
            mListener.onLocalMediaLoaderEventMainThread(event);
        }
    }

    /**
     * Dispatched the same way as the loader event, by parameter type on the main thread, and
     * relayed only while a listener is set.
     */
    public void onEventMainThread(LocalMediaScanner.MediaScanStateEvent event) {
        if (mListener != null) {
            mListener.onMediaScanStateEventMainThread(event);
        }
    }
}
