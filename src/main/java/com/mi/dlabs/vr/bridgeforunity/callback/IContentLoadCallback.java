/*
 * Callbacks that deliver loaded app, video and zone content, each tagged with the callback name
 * that is passed through. App results arrive as a typed MainContent, while video results arrive as
 * a raw MarshalObject that the receiver must interpret. Most load kinds come in remote and local
 * variants.
 */
package com.mi.dlabs.vr.bridgeforunity.callback;

import com.mi.dlabs.vr.bridgeforunity.data.MainContent;
import com.mi.dlabs.vr.bridgeforunity.data.marshal.MarshalObject;

public interface IContentLoadCallback {

    //App
    void remoteApp3DMainTabLoadedCompleted(String callbackName, MainContent mainContent);


    void localApp3DMainTabLoadedCompleted(String callbackName, MainContent mainContent);



    void remoteApp3DModuleLoadedCompleted(String callbackName, MainContent mainContent);


    void localApp3DModuleLoadedCompleted(String callbackName, MainContent mainContent);


    /**
     * Unlike the other app results, this one adds reachEndOfList for paged loading.
     */
    void remoteApp3DMoreListLoadedCompleted(String callbackName, MainContent mainContent, boolean reachEndOfList);



    //Video
    void remoteVideo3DMainTabLoadedCompleted(String callbackName, MarshalObject mainTabContentList);



    void localVideo3DMainTabLoadedCompleted(String callbackName, MarshalObject mainTabContentList);



    void remoteVideo3DModuleLoadedCompleted(String callbackName, MarshalObject moduleContentList);


    void localVideo3DModuleLoadedCompleted(String callbackName, MarshalObject moduleContentList);

    /**
     * Like the app more-list result, this one adds reachEndOfList.
     */
    void remoteVideo3DMoreListLoadedCompleted(String callbackName, MarshalObject moduleContentList, boolean reachEndOfList);

    //start:Zone
    void remoteAllZonesLoadedCompleted(String callbackName, int CMSVersion, int contentVersion, boolean noNewCMS, MainContent mainContent);

    void remoteAllCategoriesLoadedCompleted(String callbackName, int CMSVersion, MainContent mainContent);


    void remoteMoreZonesLoadedCompleted(String callbackName, int CMSVersion, int contentVersion, boolean noNewCMS, MainContent mainContent);

    //end:Zone
}
