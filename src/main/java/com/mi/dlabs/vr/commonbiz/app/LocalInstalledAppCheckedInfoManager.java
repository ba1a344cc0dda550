/*
 * Keeps an in-memory map, per logged-in account, from package name to the server-check record of
 * each locally installed VR app. It fills the map from the local database and then reconciles it
 * with two server queries. The constructor registers on the default EventBus and loads on an IO
 * thread, and each public accessor calls loadData first, so a load that has not yet succeeded is
 * retried on demand. Database change events and add/remove calls touch the map only for the
 * account whose token loadData captured. clearAll drops the flag, account and entries so the next
 * access reloads.
 */
package com.mi.dlabs.vr.commonbiz.app;

import android.text.TextUtils;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydao.db.DatabaseChangedEvent;
import com.mi.dlabs.vr.commonbiz.account.AccountProvider;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDownloadUrlList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRCheckInstalledAppList;
import com.mi.dlabs.vr.commonbiz.app.biz.LocalInstalledAppCheckedInfoBiz;
import com.mi.dlabs.vr.commonbiz.app.data.LocalInstalledAppCheckedInfo;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;
import com.mi.dlabs.vr.commonbiz.event.LocalInstalledAppCheckedInfoChangeEvent;
import com.mi.dlabs.vr.commonbiz.event.LocalInstalledAppCheckedResultEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地已安装应用经服务器校验后的信息数据管理者
 * 说明：
 * 1.本地已安装应用的包信息会提交服务器校验，校验后有效的数据保存起来
 * 2.本地只会保存本地已安装应用在服务器上有对应的apk包信息的校验数据
 */
public class LocalInstalledAppCheckedInfoManager
{
    /**
     * The trailing space separates the tag from the text concatenated after it in every log call.
     */
    private static final String TAG = "LocalInstalledAppCheckedInfoManager ";
    /**
     * Set true only at the end of a load that found a non-empty token. A logged-out or token-less
     * attempt leaves it false, so the next caller tries again; clearAll resets it.
     */
    private boolean mDataLoaded = false;
    /**
     * Token captured by loadData. It is null before the first successful load and after clearAll,
     * and in both cases isTheSameAccount rejects every id, so no event or add/remove can change
     * the map.
     */
    private String mAccountId = null;
    /**
     * The map is touched by the constructor's IO task, the background event handler and the server
     * callbacks. A ConcurrentHashMap lets the keySet loops in the callbacks run while other
     * threads put or remove entries, without a ConcurrentModificationException.
     */
    private final Map<String, LocalInstalledAppCheckedInfo> mCheckedInstalledAppInfoMap = new ConcurrentHashMap<>(32);

    /**
     * Registration happens before the load is scheduled, so database events raised during that
     * first load already reach onEventBackgroundThread.
     */
    public  LocalInstalledAppCheckedInfoManager(){
        registerEventBus();
        Schedulers.io().scheduleDirect(() -> loadData());
    }

    /**
     * Observable.create runs the body once per subscription, on the subscriber's scheduler. That
     * thread therefore performs any pending loadData, including its database read and the start of
     * the server check.
     */
    public Observable<Map<String, LocalInstalledAppCheckedInfo>> getCheckedInstalledAppInfoMap(){
        Observable<Map<String, LocalInstalledAppCheckedInfo>> observable = Observable.create((emitter -> {
            if(!mDataLoaded){
                loadData();
            }
            // Emits a copy, so callers can neither change the shared map nor see later updates
            // through the result.
            emitter.onNext(new HashMap<>(mCheckedInstalledAppInfoMap));
            emitter.onComplete();
        }));
        return observable;
    }

    //是否存在目标包数据
    public Observable<Boolean> isExistLocalInstalledAppCheckedInfo(String packageName){
        Observable<Boolean> observable = Observable.create((emitter -> {
            boolean result = false;
            // An empty package name emits false without triggering a load.
            if(!TextUtils.isEmpty(packageName)){
                if(!mDataLoaded){
                    loadData();
                }
                if(mCheckedInstalledAppInfoMap.get(packageName) != null){
                    result = true;
                }
            }
            emitter.onNext(result);
            emitter.onComplete();
        }));
        return observable;
    }

    //获取目标校验数据
    public Observable<LocalInstalledAppCheckedInfo> getLocalInstalledAppCheckedInfo(String packageName){
         Observable<LocalInstalledAppCheckedInfo> observable = Observable.create((emitter -> {
             if(TextUtils.isEmpty(packageName)){
                 // Nothing to emit, the observable completes empty.
             }
             else {
                 // Loads only for a non-empty name; a name missing from the map, like an empty
                 // one, completes without emitting, so subscribers must handle an empty stream.
                 if(!mDataLoaded){
                     loadData();
                 }
                 LocalInstalledAppCheckedInfo checkedInfo = mCheckedInstalledAppInfoMap.get(packageName);
                 if (checkedInfo != null) {
                     emitter.onNext(checkedInfo);
                 }
             }
             emitter.onComplete();
        }));
        return observable;
    }
    //添加目标校验数据
    public void addLocalInstalledAppCheckedInfo(LocalInstalledAppCheckedInfo checkedInfo)
    {
        if (checkedInfo == null) {
            return;
        }

        // Loading comes before the login check; loadData returns early on its own when logged out.
        if (!mDataLoaded) {
            loadData();
        }

        AccountProvider accountManager = AppComponentHolder.getInstance().getAccountManager();
        if (!accountManager.isLoggedIn()) {
            return;
        }
        final String packageName = checkedInfo.getPackageName();

        // The put only changes memory, not the database. It is skipped when the current token
        // differs from the one captured at load, so a record offered after an account switch
        // without a reload is dropped.
        if (!TextUtils.isEmpty(packageName) && isTheSameAccount(accountManager.getToken())) {
            mCheckedInstalledAppInfoMap.put(packageName, checkedInfo);
        }
    }
    //移除目标校验数据
    public void removeLocalInstalledAppCheckedInfo(String packageName)
    {
        if(TextUtils.isEmpty(packageName)){
            return;
        }
        if(!mDataLoaded){
            loadData();
        }
        AccountProvider accountManager = AppComponentHolder.getInstance().getAccountManager();
        // As with add, removal is memory-only and needs a logged-in user whose token matches
        // mAccountId.
        if(accountManager.isLoggedIn() && !TextUtils.isEmpty(packageName) && isTheSameAccount(accountManager.getToken())){
            mCheckedInstalledAppInfoMap.remove(packageName);
        }
    }


    //数据库删除、添加或更新后同步更新本地数据
    public void onEventBackgroundThread(DatabaseChangedEvent event)
    {
        // EventBus calls this method on a background thread for every posted DatabaseChangedEvent.
        // The Biz filter keeps only events about the checked-info table.
        if (!LocalInstalledAppCheckedInfoBiz.isRelatedDatabaseChangedEvent(event)) {
            return;
        }
        AccountProvider accountManager = AppComponentHolder.getInstance().getAccountManager();
        if (!accountManager.isLoggedIn()) {
            return;
        }

        if (!mDataLoaded) {
            loadData();
        }

        // Becomes true if any of the three passes below changes the map; only then is a change
        // event posted.
        boolean isValidData = false;
        //处理删除的数据
        List<LocalInstalledAppCheckedInfo> deletedInfoList = (List<LocalInstalledAppCheckedInfo>) event.getDeleteChangedDataList();
        if (deletedInfoList != null && !deletedInfoList.isEmpty()) {
            Logger.debug(TAG + "LocalInstalledAppCheckedInfoManager delete DatabaseChangedEvent");
            for (LocalInstalledAppCheckedInfo info : deletedInfoList) {
                final String packageName = info.getPackageName();
                final String uuid = info.getUuid();
                // Each deleted row is matched by its own uuid, so rows removed for another account
                // leave this map alone.
                if (!TextUtils.isEmpty(packageName) && isTheSameAccount(uuid) && mCheckedInstalledAppInfoMap.containsKey(packageName)) {
                    mCheckedInstalledAppInfoMap.remove(packageName);
                    isValidData = true;
                }
            }
        }
        //处理添加的数据
        List<LocalInstalledAppCheckedInfo> insertedInfoList = (List<LocalInstalledAppCheckedInfo>) event.getInsertChangedDataList();
        if (insertedInfoList != null && !insertedInfoList.isEmpty()) {
            Logger.debug(TAG + "LocalInstalledAppCheckedInfoManager insert DatabaseChangedEvent");
            for (LocalInstalledAppCheckedInfo info : insertedInfoList) {
                final String packageName = info.getPackageName();
                final String uuid = info.getUuid();
                // Inserts never overwrite. Because the server callback puts a record into the map
                // before inserting it into the database, the resulting insert event finds the key
                // present and counts as no change.
                if (!TextUtils.isEmpty(packageName) && isTheSameAccount(uuid) && !mCheckedInstalledAppInfoMap.containsKey(packageName)) {
                    mCheckedInstalledAppInfoMap.put(packageName, info);
                    isValidData = true;
                }
            }
        }
        //处理更新的数据
        List<LocalInstalledAppCheckedInfo> updatedInfoList = (List<LocalInstalledAppCheckedInfo>) event.getUpdateChangedDataList();
        if (updatedInfoList != null && !updatedInfoList.isEmpty()) {
            Logger.debug(TAG + "LocalInstalledAppCheckedInfoManager update DatabaseChangedEvent");
            for (LocalInstalledAppCheckedInfo info : updatedInfoList) {
                final String packageName = info.getPackageName();
                final String uuid = info.getUuid();
                // Updates overwrite unconditionally, adding the package if it was absent.
                if (!TextUtils.isEmpty(packageName) && isTheSameAccount(uuid)) {
                    mCheckedInstalledAppInfoMap.put(packageName, info);
                    isValidData = true;
                }
            }
        }

        if (isValidData) {
            EventBus.getDefault().post(new LocalInstalledAppCheckedInfoChangeEvent());
        }
    }


    /**
     * Synchronized so concurrent lazy loads run one at a time. A second caller waits, sees
     * mDataLoaded true and returns.
     */
    public synchronized void loadData()
    {
        AccountProvider accountManager = AppComponentHolder.getInstance().getAccountManager();
        if (mDataLoaded || !accountManager.isLoggedIn()) {
            return;
        }
        final String uuid = accountManager.getToken();
        if (TextUtils.isEmpty(uuid)) {
            Logger.info(TAG + "loadData, no account found");
        }
        else {
            Logger.debug(TAG + "loadData uuid=" + uuid);
            mAccountId = uuid;
            // Cleared before refilling so entries from a previous account or load do not survive.
            mCheckedInstalledAppInfoMap.clear();
            // Used only to keep database rows whose package is still installed. Example: the
            // database holds A and B while A and C are installed, so the map gets A only and the
            // server is asked about A and C.
            Map<String, LocalInstalledAppInfo> localInstalledAppMap = new HashMap<>();
            List<LocalInstalledAppInfo> infoList = AppHelper.getInstalledVrApps();
            Logger.debug(TAG + " loadData infoList=" + infoList.size());
            if (!infoList.isEmpty()) {
                for (LocalInstalledAppInfo appInfo : infoList) {
                    String packageName = appInfo.appPackageName;
                    if (!TextUtils.isEmpty(packageName)) {
                        localInstalledAppMap.put(packageName, appInfo);
                    }
                }

                List<LocalInstalledAppCheckedInfo> list = AppComponentHolder.getInstance().getLocalInstalledAppCheckedInfoBiz().getLocalInstalledAppCheckedInfoByUUID(mAccountId);
                Logger.debug(TAG + " loadData list=" + (list == null ? "null" : list.size()));
                if (!(list == null || list.isEmpty())) {
                    for (LocalInstalledAppCheckedInfo info : list) {
                        String packageName = info.getPackageName();
                        if (!TextUtils.isEmpty(packageName) && localInstalledAppMap.containsKey(packageName)) {
                            mCheckedInstalledAppInfoMap.put(info.getPackageName(), info);
                        }
                    }

                }
                // The server check is asynchronous. mDataLoaded is set below before any reply
                // arrives, so readers first see the database-derived map.
                checkInstalledAppFromServer(infoList);
            }
            else {
                //如果本地未安装应用，认为校验的数据为无效数据，删除数据库中该账号保存的已校验数据
                AppComponentHolder.getInstance().getLocalInstalledAppCheckedInfoBiz().deletedLocalInstalledAppCheckedInfoByUUID(mAccountId);
            }
            Logger.info(TAG + "loadData, map size=" + mCheckedInstalledAppInfoMap.size());
            // Marks the load done even though the server reconciliation may still be pending.
            mDataLoaded = true;
        }
    }

    /**
     * Resets memory only; database rows and the EventBus registration stay as they are.
     */
    public void clearAll()
    {
        Logger.debug(TAG + " clearAll");
        mDataLoaded = false;
        mAccountId = null;
        mCheckedInstalledAppInfoMap.clear();
    }

    private void checkInstalledAppFromServer(List<LocalInstalledAppInfo> localInstalledAppInfoList)
    {
        // Needs the account captured by loadData; without it there is nothing to tag results with.
        if (TextUtils.isEmpty(mAccountId)) {
            return;
        }
        if (localInstalledAppInfoList == null || localInstalledAppInfoList.isEmpty()) {
            return;
        }

        Logger.debug(TAG + " checkInstalledAppFromServer uuid=" + mAccountId);
        // Every non-empty installed package name is sent in one query.
        final ArrayList<String> queryPackageList = new ArrayList<>();
        for (LocalInstalledAppInfo info : localInstalledAppInfoList) {
            if (!TextUtils.isEmpty(info.appPackageName)) {
                queryPackageList.add(info.appPackageName);
            }
        }

        if (!queryPackageList.isEmpty()) {
            // Captured so both callbacks can drop a reply that arrives after clearAll or a reload
            // for another account.
            final String oldAccountId = mAccountId;
            AppComponentHolder.getInstance().getAppHttpManager().checkInstalledApp(queryPackageList, (response, error) -> {
                VRCheckInstalledAppList checkedAppList = (VRCheckInstalledAppList) response;
                // The error argument is not read. A null or unsuccessful response leaves the
                // database-derived map unchanged and posts no result event.
                if (isTheSameAccount(oldAccountId) && checkedAppList != null && checkedAppList.isSuccess()) {
                    final ArrayList<LocalInstalledAppCheckedInfo> checkedInfoList = new ArrayList<>();
                    if (checkedAppList.data != null && checkedAppList.data.list != null && !checkedAppList.data.list.isEmpty()) {
                        for (VRCheckInstalledAppList.VRCheckInstalledApp info : checkedAppList.data.list) {
                            LocalInstalledAppCheckedInfo checkedInfo = new LocalInstalledAppCheckedInfo();
                            // this.mAccountId is read at callback time; the check above guarantees
                            // it equals oldAccountId here.
                            checkedInfo.setUuid(this.mAccountId);
                            checkedInfo.setPackageName(info.packageName);
                            checkedInfo.setRemoteId(info.id);
                            checkedInfoList.add(checkedInfo);
                            Logger.debug(TAG + " checkedInfo: " + checkedInfo.getPackageName());
                        }
                    }
                    final LocalInstalledAppCheckedInfoBiz checkedInfoBiz = AppComponentHolder.getInstance().getLocalInstalledAppCheckedInfoBiz();
                    // Indexes the server's reply by package name; a package listed twice keeps its
                    // last record.
                    HashMap<String, LocalInstalledAppCheckedInfo> checkedPackageMap = new HashMap<>();
                    for (LocalInstalledAppCheckedInfo checkedInfo : checkedInfoList) {
                        String packageName = checkedInfo.getPackageName();
                        if (!TextUtils.isEmpty(packageName)) {
                            checkedPackageMap.put(packageName, checkedInfo);
                        }
                    }

                    //已校验数据中本次未通过校验的包加入待删除列表
                    final ArrayList<String> toBeDeletedList = new ArrayList<>();
                    // Candidates for deletion: packages already in the map that the server did not
                    // confirm this time.
                    for (String key : mCheckedInstalledAppInfoMap.keySet()) {
                        if (!checkedPackageMap.containsKey(key)) {
                            toBeDeletedList.add(key);
                            Logger.debug(TAG + " toBeDeletedList: " + key);
                        }
                    }
                    //本地已安装但未通过校验的第三方VR应用也加入待删除列表
                    for (LocalInstalledAppInfo appInfo : localInstalledAppInfoList) {
                        // Installed third-party VR packages that the server did not confirm are
                        // also queued, even when they are absent from the map.
                        if(!checkedPackageMap.containsKey(appInfo.appPackageName) && AppHelper.isThirdPartyVrPackage(appInfo.appPackageName)){
                            toBeDeletedList.add(appInfo.appPackageName);
                            Logger.debug(TAG + " toBeDeletedList: " + appInfo.appPackageName);
                        }
                    }

                    //求出来需要校验后添加的数据
                    final ArrayList<String> toBeAddedList = new ArrayList<>();
                    // Packages the server confirmed that the map does not yet hold.
                    for (String key : checkedPackageMap.keySet()) {
                        if (!mCheckedInstalledAppInfoMap.containsKey(key)) {
                            toBeAddedList.add(key);
                        }
                    }

                    if (!toBeAddedList.isEmpty()) {
                        for (String key : toBeAddedList) {
                            LocalInstalledAppCheckedInfo checkedInfo = checkedPackageMap.get(key);
                            if (checkedInfo != null) {
                                // Put into memory before the database insert so the insert event
                                // does not count as a change (see the insert pass above).
                                this.mCheckedInstalledAppInfoMap.put(key, checkedInfo);
                                //欲添加的数据保存到本地备份数据库
                                checkedInfoBiz.insertLocalInstalledAppCheckedInfo(checkedInfo);
                            }
                        }
                    }

                    //待删除的包再向服务器查询下载地址，能查到的仍算作已校验数据
                    if (!toBeDeletedList.isEmpty()) {
                        // Second query: queued packages for which the server still returns a
                        // download URL are kept out of the deletion.
                        AppComponentHolder.getInstance().getAppHttpManager().getDownloadUrlByPackageName(toBeDeletedList, (response1, error1) -> {
                            if (!isTheSameAccount(oldAccountId)) {
                                return;
                            }
                            VRAppDownloadUrlList appDownloadUrlList = (VRAppDownloadUrlList) response1;
                            if (appDownloadUrlList != null && appDownloadUrlList.isSuccess() && appDownloadUrlList.data != null && appDownloadUrlList.data.list != null) {
                                List<VRAppDownloadUrlList.VRAppDownloadUrlListItem> downloadInfoList = appDownloadUrlList.data.list;
                                if (!downloadInfoList.isEmpty()) {
                                    for (VRAppDownloadUrlList.VRAppDownloadUrlListItem extraInfo : downloadInfoList) {
                                        // A package rescued here leaves the deletion list and is
                                        // added to the reported list. It is not written to the map
                                        // or the database, so a rescued package absent from the
                                        // map stays absent.
                                        if (toBeDeletedList.contains(extraInfo.packageName)) {
                                            toBeDeletedList.remove(extraInfo.packageName);
                                            LocalInstalledAppCheckedInfo checkedInfo = new LocalInstalledAppCheckedInfo();
                                            checkedInfo.setUuid(mAccountId);
                                            checkedInfo.setPackageName(extraInfo.packageName);
                                            checkedInfo.setRemoteId(extraInfo.id);
                                            checkedInfoList.add(checkedInfo);
                                            Logger.debug(TAG + " add checkInfo: " + checkedInfo.getPackageName());
                                        }
                                    }
                                }
                            }
                            // Whatever remains is removed from memory and from the database for
                            // this account.
                            if (!toBeDeletedList.isEmpty()) {
                                for (String parkageName : toBeDeletedList) {
                                    mCheckedInstalledAppInfoMap.remove(parkageName);
                                    //删除数据库已经校验的备份数据
                                    checkedInfoBiz.deletedLocalInstalledAppCheckedInfo(parkageName, mAccountId);
                                    Logger.debug(TAG + " finally toBeDeletedList: " + parkageName);
                                }
                            }
                            // Reports the confirmed packages plus those rescued by the
                            // download-URL query.
                            EventBus.getDefault().post(new LocalInstalledAppCheckedResultEvent(checkedInfoList));
                        });
                    }
                    else {
                        // Nothing to delete, so the result is posted at once with the confirmed
                        // packages only.
                        EventBus.getDefault().post(new LocalInstalledAppCheckedResultEvent(checkedInfoList));
                    }
                }
            });
        }
    }
    //判断是否是同一账号
    private boolean isTheSameAccount(String newUUid){
        // True only when both ids are non-empty and equal. For example, after clearAll mAccountId
        // is null, so any uuid yields false.
        if (!TextUtils.isEmpty(newUUid) && !TextUtils.isEmpty(this.mAccountId) && this.mAccountId.equals(newUUid)) {
            return true;
        }
        return false;
    }
    private void registerEventBus(){
        // Guarded because EventBus throws when the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    private void unregisterEventBus(){
        // Guarded so unregistering a subscriber that never registered does nothing.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

}
