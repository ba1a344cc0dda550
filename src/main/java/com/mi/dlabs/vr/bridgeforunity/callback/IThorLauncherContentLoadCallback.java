/*
 * Callbacks for launcher content. Remote and local main-tab and module results and the remote app
 * list arrive as raw MarshalObjects with a CMSVersion. Icon paths, app detail and installed-app
 * lists arrive in typed or string form. Every load result carries the callback name, but the
 * installed-app added and removed events do not.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

import com.mi.dlabs.vr.bridgeforunity.data.AppDetailInfo;
import com.mi.dlabs.vr.bridgeforunity.data.marshal.MarshalObject;
import com.mi.dlabs.vr.commonbiz.data.LocalInstalledAppInfo;

import java.util.List;

public interface IThorLauncherContentLoadCallback {

    void remoteLauncherMainTabLoadedCompleted(String callbackName, int CMSVersion, MarshalObject recommendationList);


    void remoteLauncherModuleLoadedCompleted(String callbackName, int CMSVersion, MarshalObject moduleContentList);


    void remoteLauncherListLoadedCompleted(String callbackName, int CMSVersion, MarshalObject appList);


    void localLauncherMainTabLoadedCompleted(String callbackName, int CMSVersion, MarshalObject mainTabContentList);


    void localLauncherModuleLoadedCompleted(String callbackName, int CMSVersion, MarshalObject mainTabContentList);


    void appIconLocalPathLoadedCompleted(String callbackName, String iconLocalPath);


    void appDetailInfoLoadedCompleted(String callbackName, AppDetailInfo appDetailInfo);

    void localInstalledAppInfoLoadedCompleted(String callbackName, List<LocalInstalledAppInfo> localInstalledAppInfoList);

    /**
     * Additions pass the whole installed-app item.
     */
    void localInstalledAppInfoAdded(LocalInstalledAppInfo item);

    /**
     * Removals pass only the package name, so receivers must match items by package name.
     */
    void localInstalledAppInfoRemoved(String packageName);

    void localAppSummaryInfoListLoadedCompleted(String callbackName, String appSummaryInfoListJson);
}
