/*
 * Loads a device's downloading and installed app lists over the push channel and hands them to
 * LocalMyAppManager. loadDownloadingApp and loadLocalApp each send one command through
 * IronmanChannelQuery with a one-second retry interval and up to 30 retries. Each then reports a
 * status with a map: 0 with the map on success, 1 with null when the channel answered with code
 * 1600, and 2 with null on any other outcome, timeouts included. loadLocalApp also reports the
 * cached installed list first, and a fresh answer replaces that cache. The per-package hooks at
 * the end do nothing for this loader.
 */
package com.mi.dlabs.vr.vrbiz.app.loader;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelDownloadStatusValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelInstalledListValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRCommandList;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;
import com.mi.dlabs.vr.vrbiz.app.LocalMyAppManager;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.constant.Timeouts;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.cache.InstalledAppCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V1OAppLoader extends LocalAppLoader {

    public V1OAppLoader(LocalMyAppManager manager, String deviceId) {
        super(manager, deviceId);
    }

    @Override
    public void loadDownloadingApp() {
        // The same key is passed as deliver key and request key, so it goes out both in the
        // deletes list and in the keys list, and RetryCallback looks the answer up under it.
        String downloadStatusCmdStr = CommonVideoOperations.downloadStatusJson(10, null);
        String deliverKey = CommonVideoOperations.downloadStatusCommand(10, null);
        IronmanChannelQuery.queryDataForSingleCommand(mDeviceId, downloadStatusCmdStr, deliverKey, deliverKey,
                Timeouts.ONE_SECOND_MILLIS, 30, VRChannelDownloadStatusValue.class, (queryOK, vrChannelResponse, resSimpleBaseModel) -> {
                    // queryOK is false only when RetryCallback saw response code 1600. An empty
                    // device id or exhausted retries arrive as queryOK true with null models and
                    // fall into the status-2 branch.
                    if (!queryOK) {
                        if (mAppManager != null) {
                            mAppManager.onLoadDownloadingApp(1, null);
                        }
                    } else if (vrChannelResponse != null && vrChannelResponse.isSuccess() && resSimpleBaseModel != null && resSimpleBaseModel.isSuccess()) {
                        if (mAppManager != null) {
                            mAppManager.onLoadDownloadingApp(0, handleDownloadingAppList(resSimpleBaseModel));
                        }
                    } else {
                        if (mAppManager != null) {
                            mAppManager.onLoadDownloadingApp(2, null);
                        }
                    }
                });
    }

    /**
     * Builds a map keyed by download id, leaving out tasks whose status is 16 or 8. If two tasks
     * share a download id, the later one wins. A missing data list gives an empty map, not null.
     */
    private Map<Long, MyAppItem> handleDownloadingAppList(VRChannelDownloadStatusValue resSimpleBaseModel) {
        Map<Long, MyAppItem> downloadingAppMap = new HashMap<>();
        if (resSimpleBaseModel != null && resSimpleBaseModel.isSuccess() && resSimpleBaseModel.data != null) {
            for (VRChannelDownloadStatusValue.VRChannelDownloadStatusItem downloadTaskItem : resSimpleBaseModel.data) {
                if (downloadTaskItem.status == 16
                        || downloadTaskItem.status == 8) {
                    continue;
                }
                MyAppItem temp = new MyAppItem(downloadTaskItem);
                downloadingAppMap.put(temp.mDownloadId, temp);
            }
        }
        return downloadingAppMap;
    }

    @Override
    public void loadLocalApp() {
        // An empty key leaves the command list null, and Gson then serializes that null rather
        // than the request being skipped.
        String localAppCmdStrReferToPhone = CommonVideoOperations.buildChannelKey("installedList", null);
        VRCommandList cmdListReferToPhone = TextUtils.isEmpty(localAppCmdStrReferToPhone) ? null
                : CommonVideoOperations.buildCommandList(localAppCmdStrReferToPhone, true);
        // HTML escaping is off so characters such as < or = in the command are written as they are
        // instead of as unicode escapes.
        Gson gsonRefer2Phone = new GsonBuilder().disableHtmlEscaping().create();
        String localAppCmdJsonReferToPhone = gsonRefer2Phone.toJson(cmdListReferToPhone);
        // Built with the same arguments as the command key above, so the deliver key, the request
        // key and the key the answer is read from all match.
        String localAppCmdIDReferToPhone = CommonVideoOperations.buildChannelKey("installedList", null);

        // Runs before the network query and reports the cached list synchronously with status 0.
        // The manager can therefore get onLoadLocalApp twice: cached data first, then the device's
        // answer or a failure status.
        queryInstalledAppListFromDB();

        IronmanChannelQuery.queryDataForSingleCommand(mDeviceId, localAppCmdJsonReferToPhone, localAppCmdIDReferToPhone, localAppCmdIDReferToPhone,
                Timeouts.ONE_SECOND_MILLIS, 30, VRChannelInstalledListValue.class, (queryOK, vrChannelResponse, resSimpleBaseModel) -> {
                    if (!queryOK) {
                        if (mAppManager != null) {
                            mAppManager.onLoadLocalApp(1, null);
                        }
                    } else if (vrChannelResponse != null && vrChannelResponse.isSuccess() && resSimpleBaseModel != null && resSimpleBaseModel.isSuccess()) {
                        if (mAppManager != null) {
                            mAppManager.onLoadLocalApp(0, handleInstalledAppList(resSimpleBaseModel));
                        }
                    } else {
                        if (mAppManager != null) {
                            mAppManager.onLoadLocalApp(2, null);
                        }
                    }
                });
    }

    /**
     * Reports nothing when this device's cache is null or empty. Otherwise each cached item gets
     * mAppStatus 3 and is keyed by package name, and a later item with the same package replaces
     * an earlier one.
     */
    private void queryInstalledAppListFromDB() {
        List<MyAppItem> myAppItemFromDB = InstalledAppCache.getInstance().getApps(mDeviceId);
        if (myAppItemFromDB == null || myAppItemFromDB.isEmpty()) {
            return;
        }

        Map<String, MyAppItem> localAppMap = new HashMap<>();

        for (MyAppItem temp : myAppItemFromDB) {
            temp.updateFieldSafe("mAppStatus", 3);
            localAppMap.put(temp.mPackageName, temp);
        }

        if (mAppManager != null) {
            mAppManager.onLoadLocalApp(0, localAppMap);
        }
    }

    /**
     * Turns each reported app into an item with mAppStatus 3, keyed by package name, and stores
     * the same items as this device's new cache.
     */
    private Map<String, MyAppItem> handleInstalledAppList(VRChannelInstalledListValue resSimpleBaseModel) {
        Map<String, MyAppItem> map = new HashMap<>();
        List<MyAppItem> installedAppListForSave = new ArrayList<>();
        for (VRChannelInstalledListValue.VRChannelInstalledListValueItem installedItem : resSimpleBaseModel.data) {
            MyAppItem item = new MyAppItem(installedItem);
            item.updateFieldSafe("mAppStatus", 3);
            map.put(item.mPackageName, item);
            installedAppListForSave.add(item);
        }
        // Old entries are removed before saving, so apps the device no longer reports do not stay
        // in the cache that queryInstalledAppListFromDB reads.
        InstalledAppCache.getInstance().removeDeviceApps(mDeviceId);
        InstalledAppCache.getInstance().saveApps(installedAppListForSave, mDeviceId);
        return map;
    }

    @Override
    public boolean isValidApp(String packageName) {
        return true;
    }

    @Override
    public void updateItemFromDownloadManager(MyAppItem item, int downloadManagerStatus) {

    }

    @Override
    public MyAppItem loadLocalApp(String packageName, DownloadRequest downloadRequest) {
        return null;
    }
}
