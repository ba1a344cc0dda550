/*
 * Static helpers fetch launcher, app-detail and app-summary data on the RxJava IO scheduler and
 * hand results to the Unity side by posting events on the default EventBus. Each event is tagged
 * with the caller's msgTo channel or with a package name. Remote results are posted only when the
 * response is non-null, successful and non-empty, so a failed request produces no event.
 * Installed-app lists come from the checked-app map matched against installed VR apps, then merged
 * with stored summary records and with a remote summary request for packages the store lacks.
 * Icons resolve to a thumbnail path and are downloaded when that file is missing, and two lookups
 * block their caller until the summary request answers.
 */
package com.mi.dlabs.vr.bridgeforunity.bridge;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.bridgeforunity.data.json.LocalAppSummaryInfoData;
import com.mi.dlabs.vr.bridgeforunity.event.LocalAppSummaryInfoLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorAppDetailInfoLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorLauncherMainTabLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorLauncherModuleLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorLocalAppIconPathLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorLocalInstalledAppInfoLoadEvent;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDetailInfo;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppSummaryInfo;
import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRLauncherDesktop;
import com.mi.dlabs.vr.commonbiz.app.LocalInstalledAppCheckedInfoManager;
import com.mi.dlabs.vr.commonbiz.app.data.AppSummaryInfo;
import com.mi.dlabs.vr.commonbiz.app.data.LocalInstalledAppCheckedInfo;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;
import com.mi.dlabs.vr.commonbiz.download.DownloadListener;

import de.greenrobot.event.EventBus;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class ThorLauncherContentBridge {
    private static final String TAG = "ThorLauncherContentBridge";

    public static void getLauncherRecommendData(final String msgTo){
    }

    /**
     * 获取分类的数据
     * @param widgetViewType 界面组件类型
     */
    public static void getLauncherLocalMainTab(final String msgTo, int widgetViewType) {
        // There is no separate local source: the local variant delegates to the remote fetch, so
        // its result also arrives as a ThorLauncherMainTabLoadEvent.
        getLauncherRemoteMainTab(msgTo, widgetViewType);
    }

    public static void getLauncherLocalModule(final String msgTo, int widgetViewType, long moduleId, int moduleType) {
        getLauncherRemoteModule(msgTo, widgetViewType, moduleId, moduleType);
    }

    /**
     * 获取分类的数据，通过网路API 获取数据
     * @param widgetViewType 界面组件类型
     */
    public static void getLauncherRemoteMainTab(final String msgTo, final int widgetViewType) {
        // The request is scheduled on the IO scheduler, so this method returns at once and the
        // data reaches the caller only through the posted event.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Only widget view type 2 issues the desktop request; any other value does nothing
                // and no event is ever posted.
                if (widgetViewType == 2) {
                    AppComponentHolder.getInstance().getAppHttpManager().get3DLauncherDesktop(new ApiRequest.FinishCallback() {
                        @Override
                        public void onFinished(Object object, ApiErrorCode errorCode) {
                            // errorCode is not read; the object is cast and forwarded only if it
                            // is a non-null, successful, non-empty desktop, otherwise subscribers
                            // receive nothing.
                            VRLauncherDesktop card = (VRLauncherDesktop)object;
                            if(card!=null && card.isSuccess() && !card.isEmpty()){
                                EventBus.getDefault().post(new ThorLauncherMainTabLoadEvent(msgTo, widgetViewType, card));
                            }
                        }
                    });
                }
            }
        });
    }

    public static void getLauncherRemoteModule(final String msgTo, final int widgetViewType, final long moduleId, final int moduleType) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (widgetViewType == 2) {
                    // The module request is keyed by moduleId and moduleType, and the event echoes
                    // msgTo and widgetViewType so the receiver can route it.
                    AppComponentHolder.getInstance().getAppHttpManager().get3DLauncherDesktopModule(moduleId, moduleType, new ApiRequest.FinishCallback() {
                        @Override
                        public void onFinished(Object object, ApiErrorCode errorCode) {
                            VRLauncherDesktop card = (VRLauncherDesktop)object;
                            if(card!=null && card.isSuccess() && !card.isEmpty()){
                                EventBus.getDefault().post(new ThorLauncherModuleLoadEvent(msgTo, widgetViewType, card));
                            }
                        }
                    });
                }
            }
        });
    }

    public static void getLauncherRemoteList(final String msgTo, final int widgetViewType, final long tab, final int order, final int page, final int count, final String tagIds) {
        // Only logs; no request is made, every argument is ignored and no event is posted.
        Logger.d("call deprecated method");
    }

    /**
     * 应用详细信息获取
     */
    public static void getAppDetailInfo(final String msgTo, final long appId) {
       Schedulers.io().scheduleDirect(new Runnable() {
           @Override
           public void run() {
               // The detail request for appId runs from the IO thread; a
               // ThorAppDetailInfoLoadEvent is posted only on a non-null, successful, non-empty
               // answer.
               AppComponentHolder.getInstance().getAppHttpManager().getApp3DDetailInfo(appId, new ApiRequest.FinishCallback() {
                   @Override
                   public void onFinished(Object object, ApiErrorCode errorCode) {
                       VRAppDetailInfo app = (VRAppDetailInfo)object;
                       if(app!=null && app.isSuccess() && !app.isEmpty()){
                           EventBus.getDefault().post(new ThorAppDetailInfoLoadEvent(msgTo, app));
                       }
                   }
               });
           }
       });
    }

    /**
     * 通过API获取应用概要信息，并下载其中的图标
     */
    private static void getSummaryInfo(final List<String> packs) {
        // Schedules nothing itself and runs on the caller's thread; the callers shown already run
        // on the IO scheduler.
        AppComponentHolder.getInstance().getAppHttpManager().getAppSummaryInfo(packs, new ApiRequest.FinishCallback() {
            @Override
            public void onFinished(Object object, ApiErrorCode errorCode) {
                VRAppSummaryInfo info = (VRAppSummaryInfo) object;
                if (info != null && info.isSuccess() && !info.isEmpty()) {
                    List<VRAppSummaryInfo.DataBean.ListBean> list = info.data.list;
                    for (VRAppSummaryInfo.DataBean.ListBean item : list) {
                        // Each item with a non-empty icon URL starts its own background download,
                        // so icon path events arrive per package and in any order.
                        if (!TextUtils.isEmpty(item.icon))
                            getRemoteResource(item.icon, item.packageName);
                    }
                }
            }
        });
    }

    /**
     * Blocks the calling thread on the latch until the summary callback runs, then returns the
     * icon URLs in response order. Icons are not filtered, so entries may be empty, and a failed
     * request yields an empty list.
     */
    public static List<String> getSummryInfoByPackageNames(List<String> packages) {
        // Final so the anonymous callback can fill it; the caller reads it only after the latch
        // has been released.
        final List<String> icons = new ArrayList<>();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        AppComponentHolder.getInstance().getAppHttpManager().getAppSummaryInfo(packages, new ApiRequest.FinishCallback() {
            @Override
            public void onFinished(Object object, ApiErrorCode errorCode) {
                VRAppSummaryInfo info = (VRAppSummaryInfo) object;
                if (info != null && info.isSuccess() && !info.isEmpty()) {
                    List<VRAppSummaryInfo.DataBean.ListBean> list = info.data.list;
                    for (VRAppSummaryInfo.DataBean.ListBean item : list) {
                        icons.add(item.icon);
                    }
                }
                // Counting down outside the success check means a failed or empty response also
                // releases the waiting thread.
                countDownLatch.countDown();
            }
        });
        try {
            // If the wait is interrupted, the exception is logged and whatever the list holds at
            // that moment is returned.
            countDownLatch.await();
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        return icons;
    }

    /**
     * @return icon
     */
    public static String getSummryInfoByPackageName(final String packageName) {
        // A one-element array lets the anonymous callback write the result; it stays null when
        // nothing matches.
        final String[] icon = new String[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        AppComponentHolder.getInstance().getAppHttpManager().getAppSummaryInfo(packageName, new ApiRequest.FinishCallback() {
            @Override
            public void onFinished(Object object, ApiErrorCode errorCode) {
                VRAppSummaryInfo info = (VRAppSummaryInfo) object;
                if (info != null && info.isSuccess() && !info.isEmpty()) {
                    List<VRAppSummaryInfo.DataBean.ListBean> list = info.data.list;
                    for (VRAppSummaryInfo.DataBean.ListBean item : list) {
                        // The response may list other packages, so only the first item whose
                        // package name equals the requested one is taken.
                        if (packageName.equals(item.packageName)) {
                            icon[0] = item.icon;
                            break;
                        }
                    }
                }
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        // Null when the request failed, no item matched, or the wait was interrupted.
        return icon[0];
    }

    /**
     * 下载图标，完成后发送本地路径
     */
    private static void getRemoteResource(final String url, final String packageName) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // The target file comes from AppHelper.getThumbnailPath(url), the same path
                // getLocalInstalledAppInfoLocalPath and getLocalInstalledAppInfo check, so a
                // finished download is found by later lookups.
                final File file = new File(AppHelper.getThumbnailPath(url));
                UnityImageManager.downloadUrl(url, file, new DownloadListener() {
                    @Override
                    public void onDownloaded(long downloadedLength, long totalLength) {
                    }

                    @Override
                    public void onCompleted(String filePath) {
                        // Posts the absolute path of the file chosen above rather than the
                        // filePath argument; a failed or cancelled download posts nothing.
                        EventBus.getDefault().post(new ThorLocalAppIconPathLoadEvent(packageName, file.getAbsolutePath()));
                    }

                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void onCanceled() {
                    }
                });
            }
        });
    }

    /**
     * 从本地安装应用目录及API获取合并后列表
     */
    public static void getLocalAppSummaryInfoList(final String msgTo) {
       Schedulers.io().scheduleDirect(new Runnable() {
           @Override
           public void run() {
               AppComponentHolder appComponentHolder = AppComponentHolder.getInstance();
               LocalInstalledAppCheckedInfoManager manager = appComponentHolder.getLocalInstalledAppCheckedInfoManager();
               // blockingFirst waits for the first emission of the checked-app map, which is
               // acceptable here because this runs on an IO thread.
               Map<String, LocalInstalledAppCheckedInfo> infoMap = manager.getCheckedInstalledAppInfoMap().blockingFirst();
               Set<String> infoMapKeys = infoMap.keySet();

               // Installed VR apps are filtered by AppHelper against the package keys of the
               // checked-app map.
               final List<LocalInstalledAppInfo> localInstalledAppInfoList = AppHelper.filterApps(AppHelper.getInstalledVrApps(), infoMapKeys);

               // When no app remains, nothing is posted at all, not even an empty JSON list.
               if (!localInstalledAppInfoList.isEmpty()) {

                   List<String> packNameList = new ArrayList<>(localInstalledAppInfoList.size());
                   for (LocalInstalledAppInfo localInstalledAppInfo: localInstalledAppInfoList) {
                       if (!TextUtils.isEmpty(localInstalledAppInfo.appPackageName)) {
                           packNameList.add(localInstalledAppInfo.appPackageName);
                       }
                   }

                   // Summary records stored on the device, which supply remoteId and iconUrl when
                   // the server is not asked.
                   final List<AppSummaryInfo> infoList = appComponentHolder.getAppSummaryInfoBiz().getAllAppSummaryInfo();
                   Set<String> localPackages = new HashSet<>();
                   if (infoList != null && !infoList.isEmpty()) {
                       for (AppSummaryInfo appSummaryInfo: infoList) {
                           String localPackageName = appSummaryInfo.getPackageName();
                           if (!TextUtils.isEmpty(localPackageName)) {
                               localPackages.add(localPackageName);
                           }
                       }
                   }

                   // The set difference leaves installed packages with no stored record. Example:
                   // installed {a, b, c}, stored {b} → a and c are requested remotely.
                   Set<String> packagesInstalled = new HashSet<>(packNameList);
                   // packages missing to be redown by API
                   packagesInstalled.removeAll(localPackages);

                   if (!packagesInstalled.isEmpty()) {
                       // packages missing exist
                       List<String> newPackages = new ArrayList<>(packagesInstalled);
                       // Only the missing packages are sent to the server; stored records are
                       // reused for the rest.
                       AppComponentHolder.getInstance().getAppHttpManager().getAppSummaryInfo(newPackages, new ApiRequest.FinishCallback() {
                           @Override
                           public void onFinished(Object object, ApiErrorCode errorCode) {
                               VRAppSummaryInfo infoRemote = (VRAppSummaryInfo)object;
                               List<VRAppSummaryInfo.DataBean.ListBean> listRemote = null;
                               // A failed or empty response leaves listRemote null, and the event
                               // is still sent with local and stored data only.
                               if (infoRemote != null && infoRemote.isSuccess() && infoRemote.data != null && infoRemote.data.list != null) {
                                   listRemote = infoRemote.data.list;
                               }

                               sendLocalSummaryInfoListEvent(localInstalledAppInfoList, infoList, listRemote, msgTo);
                           }
                       });

                   } else {
                       // packages missing not exist
                       sendLocalSummaryInfoListEvent(localInstalledAppInfoList, infoList, null, msgTo);
                   }

               }
           }
       });

    }

    /**
     * 将localInstalledAppInfoList、infoList、listRemote 三者中的信息合并，发送LocalAppSummaryInfoLoadEvent
     * @param localInstalledAppInfoList 本地信息
     * @param infoList 数据库备份
     * @param listRemote 服务端信息
     * @param msgTo 目标消息通道
     */
    private static void sendLocalSummaryInfoListEvent(List<LocalInstalledAppInfo> localInstalledAppInfoList,
                                                      List<AppSummaryInfo> infoList,
                                                      List<VRAppSummaryInfo.DataBean.ListBean> listRemote,
                                                      String msgTo) {

        // One record is built per installed app that has a non-empty package name; the list stays
        // empty when localInstalledAppInfoList is null or empty, and an empty JSON array is still
        // posted.
        List<LocalAppSummaryInfoData> localAppSummaryInfoDataList = new ArrayList<>();

        if (localInstalledAppInfoList != null && !localInstalledAppInfoList.isEmpty()) {
            // Stored records are keyed by package name; if a package appears twice, the later
            // record wins.
            Map<String, AppSummaryInfo> dbBackupMap = new HashMap<>();
            if (infoList != null && !infoList.isEmpty()) {
                for (AppSummaryInfo appSummaryInfo: infoList) {
                    String localPackageName = appSummaryInfo.getPackageName();

                    if (!TextUtils.isEmpty(localPackageName)) {
                        dbBackupMap.put(localPackageName, appSummaryInfo);
                    }
                }
            }

            // Remote entries are indexed the same way so each installed package needs only one
            // lookup per source.
            Map<String, VRAppSummaryInfo.DataBean.ListBean> remoteBackupMap = new HashMap<>();
            if (listRemote != null && !listRemote.isEmpty()) {
                for (VRAppSummaryInfo.DataBean.ListBean listBean: listRemote) {
                    String packageName = listBean.packageName;
                    if (!TextUtils.isEmpty(packageName)) {
                        remoteBackupMap.put(packageName, listBean);
                    }
                }
            }

            for (LocalInstalledAppInfo localInstalledAppInfo: localInstalledAppInfoList) {
                String localPackageName = localInstalledAppInfo.appPackageName;
                if (!TextUtils.isEmpty(localPackageName)) {

                    LocalAppSummaryInfoData localAppSummaryInfoData = new LocalAppSummaryInfoData();
                    // Name, versions, size and update time always come from the installed app
                    // itself, never from the stored or remote data.
                    localAppSummaryInfoData.appName = localInstalledAppInfo.appName;
                    localAppSummaryInfoData.appVersionCode = localInstalledAppInfo.appVersionCode;
                    localAppSummaryInfoData.appVersionName = localInstalledAppInfo.appVersionName;
                    localAppSummaryInfoData.appPackageName = localInstalledAppInfo.appPackageName;
                    localAppSummaryInfoData.apkFileSize = localInstalledAppInfo.apkFileSize;
                    localAppSummaryInfoData.lastUpdateTime = localInstalledAppInfo.lastUpdateTime;

                    // The stored record fills remoteId and iconUrl first, and a remote entry then
                    // overwrites both. Example: stored id 5 and remote id 9 → remoteId 9. With
                    // neither, the fields keep their defaults.
                    AppSummaryInfo appSummaryInfo = dbBackupMap.get(localPackageName);
                    if (appSummaryInfo != null) {
                        localAppSummaryInfoData.remoteId = appSummaryInfo.getRemoteId();
                        localAppSummaryInfoData.iconUrl = appSummaryInfo.getIconUrl();
                    }

                    VRAppSummaryInfo.DataBean.ListBean listBean = remoteBackupMap.get(localPackageName);
                    if (listBean != null) {
                        localAppSummaryInfoData.remoteId = listBean.id;
                        localAppSummaryInfoData.iconUrl = listBean.icon;
                    }

                    localAppSummaryInfoDataList.add(localAppSummaryInfoData);
                }
            }
        }

        try {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            // The payload travels as a JSON string; any exception during serialization or posting
            // is swallowed, and then no event is sent.
            EventBus.getDefault().post(new LocalAppSummaryInfoLoadEvent(msgTo, gson.toJson(localAppSummaryInfoDataList)));
        } catch (Exception ex) {
        }
    }

    public static void getLocalInstalledAppInfoLocalPath(final String packageName) {

        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                AppComponentHolder appComponentHolder = AppComponentHolder.getInstance();
                // The stored summary record for the package supplies the icon URL whose thumbnail
                // path is checked.
                AppSummaryInfo appSummaryInfo = appComponentHolder.getAppSummaryInfoBiz().getAppSummaryInfoByPackageName(packageName);

                if (appSummaryInfo != null && !TextUtils.isEmpty(appSummaryInfo.getIconUrl())) {
                    String thumbnailPath = AppHelper.getThumbnailPath(appSummaryInfo.getIconUrl());
                    // A cached thumbnail is posted immediately; otherwise the icon is downloaded
                    // again to that same path and posted once complete.
                    if (new File(thumbnailPath).exists()) {
                        EventBus.getDefault().post(new ThorLocalAppIconPathLoadEvent(packageName, thumbnailPath));
                    } else {
                        // icon 文件被删除，需要重取
                        getRemoteResource(appSummaryInfo.getIconUrl(), packageName);
                    }

                } else {
                    // Without a stored record or icon URL, the summary is fetched remotely;
                    // getSummaryInfo downloads any icon it returns, and no event follows if the
                    // server has none.
                    getSummaryInfo(Arrays.asList(packageName));
                }
            }
        });
    }

    public static void getLocalInstalledAppInfo(final String msgTo) {

        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                AppComponentHolder appComponentHolder = AppComponentHolder.getInstance();
                LocalInstalledAppCheckedInfoManager manager = appComponentHolder.getLocalInstalledAppCheckedInfoManager();
                Map<String, LocalInstalledAppCheckedInfo> infoMap = manager.getCheckedInstalledAppInfoMap().blockingFirst();
                Set<String> infoMapKeys = infoMap.keySet();

                List<LocalInstalledAppInfo> localInstalledAppInfoList = AppHelper.filterApps(AppHelper.getInstalledVrApps(), infoMapKeys);

                if (!localInstalledAppInfoList.isEmpty()) {
                    // The raw installed list is posted first, before any icon work, so the
                    // receiver gets the list while icons are still being resolved.
                    EventBus.getDefault().post(new ThorLocalInstalledAppInfoLoadEvent(msgTo, localInstalledAppInfoList));

                    List<AppSummaryInfo> infoList = appComponentHolder.getAppSummaryInfoBiz().getAllAppSummaryInfo();
                    List<String> packNameList = new ArrayList<>(localInstalledAppInfoList.size());
                    for (LocalInstalledAppInfo localInstalledAppInfo: localInstalledAppInfoList) {
                        // Unlike getLocalAppSummaryInfoList, empty package names are not filtered
                        // out here.
                        packNameList.add(localInstalledAppInfo.appPackageName);
                    }

                    Map<String, String> iconUrlMap = new HashMap<>();
                    Set<String> localPackages = new HashSet<>();
                    if (infoList != null && !infoList.isEmpty()) {
                        for (AppSummaryInfo appSummaryInfo: infoList) {
                            // Every stored record is checked, including packages no longer
                            // installed, so a missing thumbnail of any stored app is downloaded
                            // again.
                            localPackages.add(appSummaryInfo.getPackageName());

                            String iconPath = AppHelper.getThumbnailPath(appSummaryInfo.getIconUrl());
                            if (!new File(iconPath).exists()) {
                                // icon 图片不存在，需要重新下载
                                iconUrlMap.put(appSummaryInfo.getPackageName(), appSummaryInfo.getIconUrl());
                            }
                        }
                    }

                    // Installed packages with no stored record are requested remotely;
                    // getSummaryInfo then downloads their icons itself.
                    Set<String> packagesInstalled = new HashSet<>(packNameList);
                    // packages missing to be redown by API
                    packagesInstalled.removeAll(localPackages);

                    if (!packagesInstalled.isEmpty()) {
                        // packages missing exist
                        List<String> newLocalPackages = new ArrayList<>(packagesInstalled);
                        getSummaryInfo(newLocalPackages);
                    }

                    Set<Map.Entry<String, String>> entrySet = iconUrlMap.entrySet();
                    // Each missing icon starts its own download, and a
                    // ThorLocalAppIconPathLoadEvent is posted per package once its download
                    // completes.
                    for (Map.Entry<String, String> entry: entrySet) {
                        // icon file missing, download again
                        getRemoteResource(entry.getValue(), entry.getKey());
                    }
                }
            }
        });
    }
}
