/*
 * Builds the HTTP requests for the app store, VR launcher, comment, purchase and gift endpoints,
 * and hands them to the shared ApiManager. Each public method assembles a parameter list and picks
 * a path and ServerVersion. It wraps these with a response class, a StatsCallback listener and the
 * caller's FinishCallback into an ApiRequest, then sends it through the ApiManager from
 * AppComponentHolder, so results arrive only through the callback. Many methods switch from the V2
 * path and SERVER_V2 to the V3 pair when the account manager reports a logged-in user, while
 * others are fixed to one version. Several menu and module requests first read a last update time
 * from a RequestCacheManager and pass that manager along with the request. checkInstalledApp and
 * the list form of getAppSummaryInfo wrap the caller's callback so that, after it runs, successful
 * results are also written to local stores.
 */
package com.mi.dlabs.vr.commonbiz.app;

import android.text.TextUtils;
import android.util.Pair;

import com.getkeepsafe.relinker.AppUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.component.crypto.digest.HashHelper;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.util.device.DeviceInfo;
import com.mi.dlabs.vr.commonbiz.api.ContentItemDeserializer;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppCategoryList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppChangeLogList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppCheckUpate;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppCommentList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDetailInfo;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDownloadList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDownloadUrl;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDownloadUrlList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppInstallHistory;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppMoreList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppPaidStatusList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppPurchaseOrder;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppQueryPaymentResult;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppRecommendList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppSearchResult;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppSummaryInfo;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppTopList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppTopicList;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRCheckInstalledAppList;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRADItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRContentItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRGiftPacksList;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContentList;
import com.mi.dlabs.vr.commonbiz.api.model.ddd.VR3DCategory;
import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRApp3DMainMenu;
import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRApp3DMoreList;
import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRLauncherDesktop;
import com.mi.dlabs.vr.commonbiz.api.model.oauth.VRCheckDeveloperResult;
import com.mi.dlabs.vr.commonbiz.api.model.oauth.VRGetDevModeResult;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest.FinishCallback;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest.ServerVersion;
import com.mi.dlabs.vr.commonbiz.api.request.RequestCacheManager;
import com.mi.dlabs.vr.commonbiz.app.data.AppSummaryInfo;
import com.mi.dlabs.vr.commonbiz.app.data.UserRelatedAppInfo;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.miservice.StatsCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App网络请求管理器, 负责管理跟APP相关的网络请求的发起
 */
public class AppHttpManager {

    /**
     * Device type given at construction and never changed. Only getApp3DMainMenu, getApp3DMoreList
     * and get3DLauncherDesktop read it, as the key into sAppChannelMap for their channel
     * parameter.
     */
    private int mDeviceType;

    /**
     * Maps device types 0 to 3 to the channel value sent by the device-dependent 3D requests. Any
     * other device type makes get return null, and that null is passed on as the channel value.
     */
    private static Map<Integer, String> sAppChannelMap = new HashMap<>();
    /**
     * Comment filter constants meant as the filter argument of getAppCommentList, where the value
     * becomes both the last path segment and the commentType parameter; for example,
     * APP_COMMENT_TYPE_ALL yields a path ending in /list/all.
     */
    public static final String APP_COMMENT_TYPE_GOOD = "good";
    public static final String APP_COMMENT_TYPE_BAD = "";
    public static final String APP_COMMENT_TYPE_ALL = "all";

    /**
     * The device type is stored as given, with no range check; see sAppChannelMap for how values
     * outside 0 to 3 behave.
     */
    public AppHttpManager(int deviceType) {
        mDeviceType = deviceType;
    }

    static {
        // Static initializer that fills the device-type channel map once, when the class loads,
        // before any instance can read it.
        sAppChannelMap.put(0, "");
        sAppChannelMap.put(2, "");
        sAppChannelMap.put(3, "");
        sAppChannelMap.put(1, "");
    }

    /**
     * Channel value sent with the 2D requests (detail, categories, main menu, more list, top
     * lists).
     */
    private static final String RES_2D = "";
    /**
     * Maps the same four device types to RES_2D, so every key gets one identical value; it is
     * filled in the static block that follows.
     */
    private static Map<Integer, String> sAppChannel2dMap = new HashMap<>();

    static {
        sAppChannel2dMap.put(0, RES_2D);
        sAppChannel2dMap.put(2, RES_2D);
        sAppChannel2dMap.put(1, RES_2D);
        sAppChannel2dMap.put(3, RES_2D);
    }

    /**
     * Channel value sent with the fixed 3D requests (3D main menu, launcher main menu,
     * multi-entry, 3D detail, 3D categories).
     */
    private static final String RES_3D = "";


    /**
     * V3 endpoint paths. The comment paths containing %d and %s are templates that String.format
     * fills with an id and a filter before use; the others are used as they stand.
     */
    private static final String POST_ADD_COMMENT_V3 = "/v3/comment/add";
    private static final String POST_SUPPORT_COMMENT_V3 = "/v3/comment/%d/support";
    private static final String POST_UNSUPPORT_COMMENT_V3 = "/v3/comment/%d/unsupport";
    private static final String GET_CHECK_INSTALLED_APP_V3 = "/v3/apps/checkInstalledApp";
    private static final String GET_CHECK_UPGRADE_V3 = "/v3/apps/checkUpdate";
    private static final String GET_DOWNLOAD_URL_V3 = "/v3/apps/downloadUrl";
    private static final String GET_RECOMMEND_APP_LIST_V3 = "/v3/apps/preinstall";
    private static final String GET_DETAIL_V3 = "/v3/apps/detail";
    private static final String GET_APP_ALL_CATEGORIES_V3 = "/v3/apps/allCategories";
    private static final String GET_APP_TOP_LIST_V3 = "/v3/threeInOne/app/toplist";
    private static final String GET_APP_INSTALL_LIST_V3 = "/v3/threeInOne/app/installList";
    private static final String GET_APP_CHANGE_LOG_HISTORY_V3 = "/v3/apps/changeLogHistory";
    private static final String GET_APP_SUMMARY_V3 = "/v3/apps/summary";
    private static final String POST_DELETE_INSTALLATION_HISTORY_V3 = "/v3/apps/removeInstallationHistory";
    private static final String GET_INSTALLATION_HISTORY_V3 = "/v3/apps/installationHistory";
    private static final String GET_APP_MAIN_MENU_V3 = "/v3/threeInOne/app/mainMenu";
    private static final String GET_RECOMMEND_MAIN_MENU_V3 = "/v3/threeInOne/recommend/mainMenu";
    private static final String GET_OPERATION_LIST_V3 = "/v3/apps/mainMenu";
    private static final String GET_MODULE_V3 = "/v3/apps/module";
    private static final String GET_MORE_LIST_V3 = "/v3/apps/list";
    private static final String GET_DOWNLOAD_URL_BY_PACKAGE_NAME_V3 = "/v3/apps/downloadUrlByPackageName";
    private static final String GET_APP_CATEGORY_LIST_V3 = "/v3/threeInOne/app/category";
    private static final String GET_APP_CATEGORY_MODULE_V3 = "/v3/threeInOne/app/categoryModule";
    private static final String GET_APP_TOPIC_V3 = "/v3/apps/topic";
    private static final String GET_V3_LAUNCHER_DESKTOP= "/v3/launcher/desktop";
    private static final String GET_V3_LAUNCHER_MODULE = "/v3/launcher/module";
    private static final String GET_COMMENT_LIST_V3 = "/v3/comment/app/%d/list/%s";
    private static final String GET_COMMENT_HOT_LIST_V3 = "/v3/comment/app/%d/hostlist";
    private static final String GET_SEARCH_PRODUCT_V3 = "/v3/search/product";
    private static final String GET_CONFIG_AD_V3= "/v3/config/getAD";
    private static final String GET_LAUNCHER_MAIN_MENU_V3 = "/v3/threeInOne/launcher/mainMenu";
    private static final String GET_LAUNCHER_SPECIAL_TOPIC_V3 = "/v3/threeInOne/launcher/multiEntry/specialTopic3d";
    private static final String GET_LAUNCHER_MULTI_ENTRY_V3 = "/v3/threeInOne/launcher/multiEntry";
    private static final String GET_LAUNCHER_GIFT_LIST_V3 = "/v3/threeInOne/launcher/multiEntry/giftList";
    private static final String POST_CREATE_APP_PURCHASE_ORDER_V3 = "/v3/unifiedorder/createDownloadOrder";
    private static final String GET_QUERY_APP_PURCHASE_RESULT_V3 = "/v3/unifiedorder/queryDownloadOrderResult";
    private static final String GET_APP_PAID_STATUS_V3 = "/v3/threeInOne/app/getPaidStatus";
    private static final String GET_APP_SOCIAL_SUPPORTED_V3 = "/v3/apps/getSocialAppList";
    private static final String CHECK_DEVELOPER_V3 = "/v3/config/checkDeveloper";
    private static final String CHECK_V1O_DEV_MODE_V3 = "/v3/config/client/devmode";
    private static final String GET_DOWNLOAD_URL_BATCH_V3 = "/v3/apps/downloadUrls";
    private static final String GET_GIFT_PACKS_INFO_V3 = "/v3/config/getGiftPacksInfo";
    private static final String RECEIVE_GIFT_PACKS_V3 = "/v3/config/receiveGiftPacks";


    /**
     * V2 endpoint paths, chosen by the dual-version methods when no user is logged in; the comment
     * templates take the same format arguments as their V3 counterparts.
     */
    private static final String GET_APP_SUMMARY_V2 = "/v2/apps/summary";
    private static final String GET_COMMENT_LIST_V2 = "/v2/comment/app/%d/list/%s";
    private static final String GET_COMMENT_HOT_LIST_V2 = "/v2/comment/app/%d/hostlist";
    private static final String GET_SEARCH_PRODUCT_V2 = "/v2/search/product";
    private static final String GET_APP_INSTALL_LIST_V2 = "/v2/threeInOne/app/installList";
    private static final String GET_APP_TOP_LIST_V2 = "/v2/threeInOne/app/toplist";
    private static final String GET_CHECK_UPGRADE_V2 = "/v2/apps/checkUpdate";
    private static final String GET_APP_ALL_CATEGORIES_V2 = "/v2/apps/allCategories";
    private static final String GET_APP_TOPIC_V2 = "/v2/apps/topic";
    private static final String GET_APP_CHANGE_LOG_HISTORY_V2 = "/v2/apps/changeLogHistory";
    private static final String GET_DETAIL_V2 = "/v2/apps/detail";
    private static final String GET_DOWNLOAD_URL_V2 = "/v2/apps/downloadUrl";
    private static final String GET_APP_MAIN_MENU_V2 = "/v2/threeInOne/app/mainMenu";
    private static final String GET_RECOMMEND_MAIN_MENU_V2 = "/v2/threeInOne/recommend/mainMenu";
    private static final String GET_OPERATION_LIST_V2 = "/v2/apps/mainMenu";
    private static final String GET_MORE_LIST_V2 = "/v2/apps/list";
    private static final String GET_DOWNLOAD_URL_BY_PACKAGE_NAME_V2 = "/v2/apps/downloadUrlByPackageName";
    private static final String GET_APP_CATEGORY_LIST_V2 = "/v2/threeInOne/app/category";
    private static final String GET_CONFIG_AD_V2 = "/v2/config/getAD";
    private static final String GET_DOWNLOAD_URL_BATCH_V2 = "/v2/apps/downloadUrls";
    private static final String GET_GIFT_PACKS_INFO_V2 = "/v2/config/getGiftPacksInfo";
    private static final String RECEIVE_GIFT_PACKS_V2 = "/v2/config/receiveGiftPacks";
    private static final String CHECK_DEVELOPER_V2 = "/v2/config/checkDeveloper";
    private static final String CHECK_V1O_DEV_MODE_V2 = "/v2/config/client/devmode";
    private static final String GET_MODULE_V2 = "/v2/apps/module";
    private static final String GET_APP_SOCIAL_SUPPORTED_V2 = "/v2/apps/getSocialAppList";

    /**
     * Value of the type parameter in search and comment requests.
     */
    private static final String TYPE_APP = "app";


    /**
     * 查询2D app详情
     *
     * @param appId app ID
     * @param callback 回调
     */
    public void getApp2DDetailInfo(long appId, ApiRequest.FinishCallback<VRAppDetailInfo> callback) {
        // Start from the V2 path and version; both are replaced together by the V3 pair below only
        // for a logged-in user, so path and version never mismatch.
        String path = GET_DETAIL_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        // Login is read once per call, so a login change after this point does not affect a
        // request already built.
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_DETAIL_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        // The app id is sent as its decimal string, for example 1024 becomes "1024", alongside the
        // 2D channel.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", String.valueOf(appId)));
        params.add(new BasicNameValuePair("channel", RES_2D));
        // The chosen path, not a fixed name, is the label for this listener, so V2 and V3 calls
        // are told apart by it.
        StatsCallback statsCallback = new StatsCallback(path, "key_api_app_get_detail_s", "key_api_app_get_detail_f");
        ApiRequest<VRAppDetailInfo> request = new ApiRequest.Builder<VRAppDetailInfo>()
                .name("GET").path(path)
                .serverVersion(serverVersion)
                .responseClass(VRAppDetailInfo.class)
                .addParams(params)
                .responseListener(statsCallback)
                .callback(callback).build();
        // Sending returns at once; the response or error reaches the caller only through the
        // callback set on the builder.
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 批量获取应用的下载URL地址，基于appId
     *
     * @param appIdList app ID 列表
     * @param callback 回调
     */
    public void getDownloadUrlList(final ArrayList<Long> appIdList, final ApiRequest.FinishCallback<VRAppDownloadUrlList> callback) {
        // An empty or null id list sends no request. If a callback was given it still gets a null
        // response with CANCELED_ERROR, posted to the TaskRunner so it arrives asynchronously as a
        // real response would; without a callback nothing happens.
        if (appIdList == null || appIdList.isEmpty()) {
            final FinishCallback<VRAppDownloadUrlList> finalCallback = callback;
            if (finalCallback != null) {
                // Copying the callback into a final local lets the anonymous Task capture it.
                AppContextHolder.getTaskRunner().execute(new TaskRunner.Task() {
                    @Override
                    public void run() {
                        finalCallback.onFinished(null, ApiErrorCode.CANCELED_ERROR);
                    }
                });
            }
        } else {
            // Path and version move together from the V2 default to the V3 pair on login, as in
            // the other dual-version methods.
            String path = "";
            ServerVersion serverVersion = ServerVersion.SERVER_V2;
            final AppComponentHolder appComponent = AppComponentHolder.getInstance();
            if (appComponent.getAccountManager().isLoggedIn()) {
                path = "";
                serverVersion = ServerVersion.SERVER_V3;
            }

            List<BasicNameValuePair> params = new ArrayList<>();
            // All ids are joined by AppUtils.join into the single ids parameter, so one request
            // covers the whole batch.
            params.add(new BasicNameValuePair("ids", AppUtils.join(appIdList, "")));
            // Logs the same joined value that is sent as the parameter.
            Logger.debug("getDownloadUrlList appIdList: " + AppUtils.join(appIdList, ""));

            ApiRequest<VRAppDownloadUrlList> request = new ApiRequest.Builder<VRAppDownloadUrlList>()
                    .name("GET").path(path)
                    .serverVersion(serverVersion)
                    .responseClass(VRAppDownloadUrlList.class)
                    .addParams(params)
                    .disableCache(false)
                    .responseListener(new StatsCallback("getDownloadUrlList", "key_api_app_get_download_url_list_s", "key_api_app_get_download_url_list_f"))
                    .callback(callback).build();
            appComponent.getApiManager().sendRequest(request);
        }
    }

    /**
     * 根据包名获取下载链接信息，支持批量
     *
     * @param packageNameList 包名列表
     * @param callback 回调
     */
    public void getDownloadUrlByPackageName(final ArrayList<String> packageNameList, final ApiRequest.FinishCallback<VRAppDownloadUrlList> callback) {
        // Same guard as getDownloadUrlList: null or empty input gives a posted CANCELED_ERROR with
        // a null response when a callback exists, and no request.
        if (packageNameList == null || packageNameList.isEmpty()) {
            final FinishCallback<VRAppDownloadUrlList> finalCallback = callback;
            if (finalCallback != null) {
                // Runs on the TaskRunner, so the callback never fires inside the caller's own call
                // stack for this empty case.
                AppContextHolder.getTaskRunner().execute(new TaskRunner.Task() {
                    @Override
                    public void run() {
                        finalCallback.onFinished(null, ApiErrorCode.CANCELED_ERROR);
                    }
                });
            }
        } else {
            String path = "";
            ServerVersion serverVersion = ServerVersion.SERVER_V2;

            final AppComponentHolder appComponent = AppComponentHolder.getInstance();
            if (appComponent.getAccountManager().isLoggedIn()) {
                path = "";
                serverVersion = ServerVersion.SERVER_V3;
            }

            List<BasicNameValuePair> params = new ArrayList<>();
            // The package names go out as one joined packageNames value; the list order is kept in
            // that string.
            params.add(new BasicNameValuePair("packageNames", AppUtils.join(packageNameList, "")));

            ApiRequest<VRAppDownloadUrlList> request = new ApiRequest.Builder<VRAppDownloadUrlList>()
                    .name("GET").path(path).serverVersion(serverVersion).responseClass(VRAppDownloadUrlList.class)
                    .addParams(params).disableCache(false).responseListener(new StatsCallback("getDownloadUrlByPackageName" , null, null)).callback(callback).build();
            appComponent.getApiManager().sendRequest(request);
        }
    }

    /**
     * 根据appId获取下载链接信息
     *
     * @param appId app ID
     * @param callback 回调
     */
    public void getAppDownloadUrl(long appId, final ApiRequest.FinishCallback<VRAppDownloadUrl> callback) {
        // Single-app download URL lookup by remote id, dual-version like the detail request.
        String path = GET_DOWNLOAD_URL_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_DOWNLOAD_URL_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        // Only the app id is sent; the response is parsed as VRAppDownloadUrl rather than the list
        // type used by the batch methods.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", String.valueOf(appId)));

        ApiRequest<VRAppDownloadUrl> request = new ApiRequest.Builder<VRAppDownloadUrl>()
                .name("GET")
                .path(path)
                .serverVersion(serverVersion)
                .responseClass(VRAppDownloadUrl.class)
                .addParams(params)
                .disableCache(false)
                .responseListener(new StatsCallback("getAppDownloadUrl", "key_api_app_get_downloadurl_s", "key_api_app_get_downloadurl_f"))
                .callback(callback)
                .build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 获取预安装应用列表 根据已安装的包名列表获取推荐应用, 仅支持V3
     *
     * @param installedPackageNameList 已安装的包名列表
     * @param callback 回调
     */
    public void getRecommendAppList(List<String> installedPackageNameList, final ApiRequest.FinishCallback<VRAppRecommendList> callback) {
        // Always V3, whatever the login state.
        String path = GET_RECOMMEND_APP_LIST_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        List<BasicNameValuePair> params = new ArrayList<>();
        // Both packageNames and protocolVersion are added only for a non-empty list; with null or
        // an empty list the request still goes out, with no parameters at all.
        if (installedPackageNameList != null && !installedPackageNameList.isEmpty()) {
            params.add(new BasicNameValuePair("packageNames", AppUtils.join(installedPackageNameList, "")));
            params.add(new BasicNameValuePair("protocolVersion", "3"));
        }

        ApiRequest<VRAppRecommendList> request = new ApiRequest.Builder<VRAppRecommendList>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRAppRecommendList.class)
                .addParams(params)
                .responseListener(new StatsCallback("getRecommendAppList", "key_api_app_get_recommend_app_list_s", "key_api_app_get_recommend_app_list_f"))
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * 获取应用安装历史列表
     *
     * @param lastTime 上一次页面最后一条item的值
     * @param pageNum 分页参数
     * @param callback 回调
     */
    public void getAppHistoryList(long lastTime, int pageNum, final ApiRequest.FinishCallback<VRAppInstallHistory> callback) {
        // Installation history is paged: lastTime comes from the last item of the previous page
        // and pageNum gives the page, both sent as decimal strings; always V3.
        String path = GET_INSTALLATION_HISTORY_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("lastTime", String.valueOf(lastTime)));
        params.add(new BasicNameValuePair("pageNum", String.valueOf(pageNum)));

        ApiRequest<VRAppInstallHistory> request = new ApiRequest.Builder<VRAppInstallHistory>()
                .name("GET").path(path).serverVersion(serverVersion)
                .responseClass(VRAppInstallHistory.class)
                .disableCache(false)
                .addParams(params)
                .responseListener(new StatsCallback("getAppHistoryList", "key_api_app_get_install_history_s", "key_api_app_get_install_history_f"))
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * 获取2D所有的分类列表
     *
     * @param callback 回调
     */
    public void getApp2DAllCategoryList(final ApiRequest.FinishCallback<VRAppCategoryList> callback) {
        // Category list for the 2D channel, with V3 chosen when logged in.
        String path = GET_APP_ALL_CATEGORIES_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_APP_ALL_CATEGORIES_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        // addParam adds a single pair directly on the builder instead of going through a prepared
        // list.
        ApiRequest<VRAppCategoryList> request = new ApiRequest.Builder<VRAppCategoryList>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRAppCategoryList.class)
                .disableCache(false)
                .addParam("channel", RES_2D)
                .responseListener(new StatsCallback(path, "key_api_app_get_all_categories_s", "key_api_app_get_all_categories_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 获取2D专题页列表
     *
     * @param topicId 专题页ID
     * @param callback 回调
     */
    public void getApp2DTopicList(long topicId, final ApiRequest.FinishCallback<VRAppTopicList> callback) {
        // Topic list for one topic id; the id is sent as its decimal string under id.
        String path = GET_APP_TOPIC_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_APP_TOPIC_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        ApiRequest<VRAppTopicList> request = new ApiRequest.Builder<VRAppTopicList>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRAppTopicList.class)
                .disableCache(false)
                .addParam("id", String.valueOf(topicId))
                .responseListener(new StatsCallback(path, "key_api_app_get_topic_s", "key_api_app_get_topic_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 查询已安装的应用, 仅支持V3
     *
     * @param packageNameList 已安装的应用包名列表
     * @param callback 回调
     */
    public void checkInstalledApp(final List<String> packageNameList, final ApiRequest.FinishCallback<VRCheckInstalledAppList> callback) {
        // Requires a logged-in user and a non-empty package list; otherwise nothing is sent.
        Logger.debug("checkInstalledApp start");
        String path = GET_CHECK_INSTALLED_APP_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        // Unlike the download URL methods, this early exit calls the callback directly on the
        // caller's thread with a null response and CANCELED_ERROR.
        if (!appComponent.getAccountManager().isLoggedIn() || packageNameList == null || packageNameList.isEmpty()) {
            if (callback != null) {
                callback.onFinished(null, ApiErrorCode.CANCELED_ERROR);
            }
            return;
        }

        // The token is read now, before the request, and captured by the callback below, so stored
        // records carry the account that was logged in at call time.
        String uuid = appComponent.getAccountManager().getToken();
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("packageNames", AppUtils.join(packageNameList, "")));

        // The caller's callback is wrapped so the response can be persisted after the caller has
        // seen it.
        final FinishCallback<VRCheckInstalledAppList> finalCallback = callback;
        ApiRequest<VRCheckInstalledAppList> request = new ApiRequest.Builder<VRCheckInstalledAppList>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRCheckInstalledAppList.class)
                .disableCache(false)
                .addParams(params)
                .responseListener(new StatsCallback("checkInstalledApp", "key_api_app_get_check_app_installed_s", "key_api_app_get_check_app_installed_f"))
                .callback(new FinishCallback<VRCheckInstalledAppList>() {
                    @Override
                    public void onFinished(VRCheckInstalledAppList response, ApiErrorCode apiErrorCode) {
                        // The caller is notified first, so its handling runs before the local
                        // database writes below and is not delayed by them.
                        if (finalCallback != null) {
                            finalCallback.onFinished(response, apiErrorCode);
                        }

                        // Persist only a successful response with a non-null, non-empty list;
                        // failures, nulls and empty lists write nothing.
                        if (response != null && response.isSuccess() && response.data != null && response.data.list != null && !response.data.list.isEmpty()) {
                            ArrayList<AppSummaryInfo> appSummaryInfoList = new ArrayList<>();
                            ArrayList<UserRelatedAppInfo> userRelatedAppInfoList = new ArrayList<>();
                            for (VRCheckInstalledAppList.VRCheckInstalledApp app : response.data.list) {
                                AppSummaryInfo appSummaryInfo = new AppSummaryInfo();
                                appSummaryInfo.setRemoteId(app.id);
                                appSummaryInfo.setPackageName(app.packageName);
                                appSummaryInfo.setIconUrl(app.icon);
                                appSummaryInfo.setThumbnailUrl(app.thumbnailUrl);
                                appSummaryInfo.setName(app.name);
                                // Every record gets the same clock source, the current time when
                                // the response is handled, not a server time.
                                appSummaryInfo.setUpdateTime(System.currentTimeMillis());
                                appSummaryInfoList.add(appSummaryInfo);

                                UserRelatedAppInfo userRelatedAppInfo = new UserRelatedAppInfo();
                                // Links each installed app to the token captured before the
                                // request, together with its remote id and commented flag.
                                userRelatedAppInfo.setUuid(uuid);
                                userRelatedAppInfo.setPackageName(app.packageName);
                                userRelatedAppInfo.setRemoteId(app.id);
                                userRelatedAppInfo.setCommented(app.commented);
                                userRelatedAppInfoList.add(userRelatedAppInfo);
                            }

                            final AppComponentHolder componentHolder = AppComponentHolder.getInstance();
                            // App summaries are written only when AppHelper.isCurrentThor() is
                            // true; the user-related records on the next line are written in every
                            // case.
                            if (AppHelper.isCurrentThor()) {
                                componentHolder.getAppSummaryInfoBiz().bulkInsertAppSummaryInfo(appSummaryInfoList);
                            }
                            // Bulk insert of one user-related record per returned app.
                            componentHolder.getUserRelatedAppInfoBiz().bulkInsertUserRelatedAppInfo(userRelatedAppInfoList);
                        }
                    }
                })
                .build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 获取应用更新历史
     *
     * @param appId app ID
     * @param callback 回调
     */
    public void getAppChangeLogHistory(long appId, final ApiRequest.FinishCallback<VRAppChangeLogList> callback) {
        // Change log history for one app, sent as appId; V3 when logged in.
        String path = GET_APP_CHANGE_LOG_HISTORY_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_APP_CHANGE_LOG_HISTORY_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("appId", String.valueOf(appId)));

        ApiRequest<VRAppChangeLogList> request = new ApiRequest.Builder<VRAppChangeLogList>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRAppChangeLogList.class)
                .disableCache(false)
                .addParams(params)
                .responseListener(new StatsCallback("getAppChangeLogHistory", "key_api_app_get_change_log_list_s", "key_api_app_get_change_log_list_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 获取应用摘要信息
     *
     * @param packageName 应用包名
     * @param callback 回调
     */
    public void getAppSummaryInfo(String packageName, final ApiRequest.FinishCallback<VRAppSummaryInfo> callback) {
        // A null or empty package name returns at once, and the callback is never invoked, so a
        // caller waiting on it gets no signal.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Wraps the single name in a one-element list and delegates to the list form, which also
        // persists the results.
        ArrayList<String> packageNameList = new ArrayList<>();
        packageNameList.add(packageName);
        getAppSummaryInfo(packageNameList, callback);
    }


    /**
     * 获取应用摘要信息, 成功后写入本地应用摘要
     *
     * @param packageNameList 应用包名列表
     * @param callback 回调
     */
    public void getAppSummaryInfo(List<String> packageNameList, final ApiRequest.FinishCallback<VRAppSummaryInfo> callback) {
        // Path and version switch together to V3 on login, as in the other dual-version methods.
        String path = "";
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = "";
            serverVersion = ServerVersion.SERVER_V3;
        }
        List<BasicNameValuePair> params = new ArrayList<>();
        // Names are joined into one packageNames value; the list is not checked for null or
        // emptiness here.
        params.add(new BasicNameValuePair("packageNames", AppUtils.join(packageNameList, "")));

        // Wrapped like checkInstalledApp: the caller is called back first, then successful results
        // are stored locally.
        final FinishCallback<VRAppSummaryInfo> finalCallback = callback;
        ApiRequest<VRAppSummaryInfo> request = new ApiRequest.Builder<VRAppSummaryInfo>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRAppSummaryInfo.class)
                .disableCache(false)
                .addParams(params)
                .responseListener(new StatsCallback("getAppSummaryInfo", "key_api_app_get_summary_info_s", "key_api_app_get_summary_info_f"))
                .callback(new FinishCallback<VRAppSummaryInfo>() {
                    @Override
                    public void onFinished(VRAppSummaryInfo response, ApiErrorCode apiErrorCode) {
                        // The caller always sees the raw response and error code before any
                        // storing happens.
                        if (finalCallback != null) {
                            finalCallback.onFinished(response, apiErrorCode);
                        }
                        // Storing needs a non-null, successful and non-empty response; any other
                        // outcome skips storing.
                        if (response != null && response.isSuccess() && !response.isEmpty()) {
                            // Sized to the number of returned items, since exactly one
                            // AppSummaryInfo is built per item.
                            List<AppSummaryInfo> appSummaryInfoList = new ArrayList<>(response.data.list.size());
                            for (VRAppSummaryInfo.DataBean.ListBean item : response.data.list) {
                                AppSummaryInfo appSummaryInfo = new AppSummaryInfo();
                                appSummaryInfo.setPackageName(item.packageName);
                                appSummaryInfo.setIconUrl(item.icon);
                                appSummaryInfo.setThumbnailUrl(item.thumbnailUrl);
                                appSummaryInfo.setName(item.name);
                                appSummaryInfo.setUpdateTime(System.currentTimeMillis());
                                appSummaryInfo.setPrice(item.price);
                                appSummaryInfo.setRemoteId(item.id);
                                appSummaryInfo.setBackground(item.background);
                                appSummaryInfo.setLogo(item.logo);
                                appSummaryInfoList.add(appSummaryInfo);
                            }
                            // The bulk insert runs only when at least one summary was built.
                            if (!appSummaryInfoList.isEmpty()) {
                                AppComponentHolder.getInstance().getAppSummaryInfoBiz().bulkInsertAppSummaryInfo(appSummaryInfoList);
                            }
                        }
                    }
                })
                .build();
        appComponent.getApiManager().sendRequest(request);
    }


    /**
     * 检测应用更新
     *
     * @param json 检测应用更新的数据
     * @param callback 回调
     */
    public void checkAppUpgrade(final String json, final ApiRequest.FinishCallback<VRAppCheckUpate> callback) {
        // The data is logged before the emptiness check, so an empty call still leaves a log
        // entry.
        Logger.debug("checkAppUpgrade start data=" + json);
        // Null or empty JSON returns without sending and without calling the callback.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // V2 by default, V3 when logged in.
        String path = GET_CHECK_UPGRADE_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_CHECK_UPGRADE_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        List<BasicNameValuePair> params = new ArrayList<>();
        // The whole JSON text is sent as one data parameter on a GET request.
        params.add(new BasicNameValuePair("data", json));

        ApiRequest<VRAppCheckUpate> request = new ApiRequest.Builder<VRAppCheckUpate>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRAppCheckUpate.class)
                .disableCache(false)
                .addParams(params)
                .responseListener(new StatsCallback("CheckAppUpgrade", "key_api_app_check_upgrade_s", "key_api_app_check_upgrade_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 检测应用更新
     *
     * @param packageVersionList 本地安装的应用包名-应用版本号的列表
     * @param callback 回调
     */
    public void checkAppUpgrade(final Collection<Pair<String, Integer>> packageVersionList, final ApiRequest.FinishCallback<VRAppCheckUpate> callback) {
        // A null or empty collection does nothing at all, and the callback is not called.
        if (packageVersionList != null && !packageVersionList.isEmpty()) {
            JSONArray array = new JSONArray();
            // Each pair becomes one JSON object; for example ("a.b", 3) yields
            // {"packageName":"a.b","versionCode":3}.
            for (Pair<String, Integer> pair : packageVersionList) {
                try {
                    JSONObject object = new JSONObject();
                    // A null package name is written as an empty string through
                    // AppUtils.nullToEmpty.
                    object.put("packageName", AppUtils.nullToEmpty(pair.first));
                    object.put("versionCode", pair.second);
                    array.put(object);
                } catch (Exception e) {
                    // 跳过无法写入的条目
                }
            }
            // Even when every entry was skipped, the array still prints as "[]", which is not
            // empty, so the string form sends a request.
            checkAppUpgrade(array.toString(), callback);
        }
    }

    /**
     * 创建一个应用下载购买订单
     *
     * @param devAppId 第三方应用ID
     * @param appKey 第三方应用key
     * @param openId 购买该应用的用户ID
     * @param sdkVersion SDK版本
     * @param appId 应用ID
     * @param packageName 应用包名
     * @param feeValue 应用费用
     *
     * @param callback 回调
     */
    public void createAppPurchaseOrder(String devAppId, String appKey, String openId, String sdkVersion, long appId, String packageName, int feeValue, final ApiRequest.FinishCallback<VRAppPurchaseOrder> callback) {
        // Creating an order is a V3-only POST with no login check here.
        String path = POST_CREATE_APP_PURCHASE_ORDER_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;
        List<BasicNameValuePair> params = new ArrayList<>();
        // AppUtils.nullToEmpty turns a null argument into an empty string, so every string
        // parameter has a value.
        params.add(new BasicNameValuePair("devAppId", AppUtils.nullToEmpty(devAppId)));
        params.add(new BasicNameValuePair("appKey", AppUtils.nullToEmpty(appKey)));
        params.add(new BasicNameValuePair("openId", AppUtils.nullToEmpty(openId)));

        // The device identifiers are read from the application context and passed through
        // HashHelper before they are added as parameters.
        String realImei = HashHelper.obfuscate(DeviceInfo.getImei(AppContextHolder.getContext()));
        String realImsi = HashHelper.obfuscate(DeviceInfo.getImsi(AppContextHolder.getContext()));
        String realMac = HashHelper.obfuscate(DeviceInfo.getMac(AppContextHolder.getContext()));

        // Identifiers are added after the HashHelper step; a null result is sent as an empty
        // string.
        params.add(new BasicNameValuePair("imei", AppUtils.nullToEmpty(realImei)));
        params.add(new BasicNameValuePair("imsi", AppUtils.nullToEmpty(realImsi)));
        params.add(new BasicNameValuePair("mac", AppUtils.nullToEmpty(realMac)));
        params.add(new BasicNameValuePair("sdkVersion", AppUtils.nullToEmpty(sdkVersion)));
        // Numeric arguments go out as decimal strings; for example appId 12 and feeValue 600
        // become "12" and "600".
        params.add(new BasicNameValuePair("appId", String.valueOf(appId)));
        params.add(new BasicNameValuePair("packageName", AppUtils.nullToEmpty(packageName)));
        params.add(new BasicNameValuePair("feeValue", String.valueOf(feeValue)));
        ApiRequest<VRAppPurchaseOrder> request = new ApiRequest.Builder<VRAppPurchaseOrder>()
                .name("POST").path(path).serverVersion(serverVersion).responseClass(VRAppPurchaseOrder.class).addParams(params)
                .responseListener(new StatsCallback("createAppPurchaseOrder", "key_api_app_post_create_app_purchase_order_s", "key_api_app_post_create_app_purchase_order_f"))
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * 查询应用支付结果
     *
     * @param devAppId 第三方应用ID
     * @param appKey 第三方应用key
     * @param openId 购买该应用的用户ID
     * @param orderId 创建订单返回的ID
     *
     * @param callback 回调
     */
    public void queryAppPurchaseResult(String devAppId, String appKey, String openId, String orderId, final ApiRequest.FinishCallback<VRAppQueryPaymentResult> callback) {
        // Looks up the outcome of an order made by createAppPurchaseOrder; the orderId passed here
        // should be the id that order returned. Always V3, sent as GET.
        String path = GET_QUERY_APP_PURCHASE_RESULT_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("devAppId", AppUtils.nullToEmpty(devAppId)));
        params.add(new BasicNameValuePair("appKey", AppUtils.nullToEmpty(appKey)));
        params.add(new BasicNameValuePair("openId", AppUtils.nullToEmpty(openId)));
        // All four values are made non-null with nullToEmpty before sending.
        params.add(new BasicNameValuePair("orderId", AppUtils.nullToEmpty(orderId)));
        ApiRequest<VRAppQueryPaymentResult> request = new ApiRequest.Builder<VRAppQueryPaymentResult>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRAppQueryPaymentResult.class).addParams(params)
                .responseListener(new StatsCallback("createAppPurchaseOrder", "key_api_app_get_query_app_purchase_result_s", "key_api_app_get_query_app_purchase_result_f"))
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }


    /**
     * 获取2D应用主界面
     *
     * @param callback 回调
     */
    public void getApp2DMainMenu(final ApiRequest.FinishCallback<VRMainListContentList> callback) {
        // 2D app main menu; V3 path when logged in.
        String path = GET_APP_MAIN_MENU_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_APP_MAIN_MENU_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        // The channel goes in before the cache lookup so that it is part of the parameters the
        // cache manager sees.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", RES_2D));

        // 设置缓存管理器
        RequestCacheManager cacheManager = new RequestCacheManager();
        // The cache time is read before lastUpdateTime is appended, so the lookup sees only the
        // channel and the path.
        long lastUpdateTime = cacheManager.getCacheUpdateTime(params, path);
        // The last update time from the cache manager goes to the server as a decimal string.
        params.add(new BasicNameValuePair("lastUpdateTime", String.valueOf(lastUpdateTime)));
        // A Gson with ContentItemDeserializer registered for VRContentItem is built and given to
        // the request, so content items in this response are parsed by that deserializer.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(VRContentItem.class, new ContentItemDeserializer());
        Gson gson = gsonBuilder.create();
        ApiRequest<VRMainListContentList> request = new ApiRequest.Builder<VRMainListContentList>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRMainListContentList.class)
                .disableCache(false)
                .addParams(params)
                .cacheManager(cacheManager)
                .gson(gson)
                .responseListener(new StatsCallback(path, "key_api_app_get_main_menu_s", "key_api_app_get_main_menu_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 获取精选列表
     *
     * @param callback 回调
     */
    public void getRecommend2DMainMenu(final ApiRequest.FinishCallback<VRMainListContentList> callback) {
        // Recommended main menu; it follows the same pattern as getApp2DMainMenu, including the
        // cache time and the custom Gson.
        String path = GET_RECOMMEND_MAIN_MENU_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_RECOMMEND_MAIN_MENU_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", RES_2D));

        // 设置缓存管理器
        RequestCacheManager cacheManager = new RequestCacheManager();
        // The cache time is read while the list holds only the channel; lastUpdateTime is appended
        // just after.
        long lastUpdateTime = cacheManager.getCacheUpdateTime(params, path);
        params.add(new BasicNameValuePair("lastUpdateTime", String.valueOf(lastUpdateTime)));
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(VRContentItem.class, new ContentItemDeserializer());
        Gson gson = gsonBuilder.create();
        ApiRequest<VRMainListContentList> request = new ApiRequest.Builder<VRMainListContentList>()
                .name("GET").path(path).serverVersion(serverVersion)
                .disableCache(false)
                .responseClass(VRMainListContentList.class)
                .addParams(params)
                .cacheManager(cacheManager)
                .gson(gson)
                .responseListener(new StatsCallback("getRecommend2DMainMenu", "key_api_recommend_get_main_menu_s", "key_api_recommend_get_main_menu_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 获取2D更多列表，分页浏览
     *
     * @param appId 内容ID
     * @param itemCount 每页大小
     * @param lastTime 上一次返回列表最后一条记录的时间
     * @param callback 回调
     */
    public void getApp2DMoreList(long appId, int itemCount, long lastTime, final ApiRequest.FinishCallback<VRAppMoreList> callback) {
        // 2D "more" list; paging relies on itemCount and on lastTime from the last item of the
        // previous page.
        String path = GET_MORE_LIST_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_MORE_LIST_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        List<BasicNameValuePair> params = new ArrayList<>();
        // The channel comes first, then the content id, the page size and the last item time, each
        // numeric value as a decimal string.
        params.add(new BasicNameValuePair("channel", RES_2D));
        params.add(new BasicNameValuePair("id", String.valueOf(appId)));
        params.add(new BasicNameValuePair("itemCount", String.valueOf(itemCount)));
        params.add(new BasicNameValuePair("lastTime", String.valueOf(lastTime)));

        ApiRequest<VRAppMoreList> request = new ApiRequest.Builder<VRAppMoreList>()
                .name("GET").path(path)
                .serverVersion(serverVersion)
                .responseClass(VRAppMoreList.class)
                .addParams(params)
                .disableCache(false)
                .responseListener(new StatsCallback(path, "key_api_app_get_categories_s", "key_api_app_get_categories_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 获取2D排行榜接口，可查询不同类型的排行榜
     *
     * @param type 排行榜类型
     * @param page 分页页号
     * @param callback 回调
     */
    public void getApp2DTopList(String type, int page, final ApiRequest.FinishCallback<VRAppTopList> callback) {
        // 2D top list of the given type; V3 when logged in.
        String path = GET_APP_TOP_LIST_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_APP_TOP_LIST_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", RES_2D));
        // A null type becomes an empty string; page is sent as a decimal string.
        params.add(new BasicNameValuePair("type", AppUtils.nullToEmpty(type)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));

        ApiRequest<VRAppTopList> request = new ApiRequest.Builder<VRAppTopList>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRAppTopList.class)
                .disableCache(false)
                .addParams(params)
                .responseListener(new StatsCallback(path, "key_api_app_get_top_list_s", "key_api_app_get_top_list_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 查询应用下载列表
     *
     * @param appId APP ID
     * @param callback 回调
     */
    public void getAppInstallList(long appId, final ApiRequest.FinishCallback<VRAppDownloadList> callback) {
        // Download list for one app id; V3 when logged in.
        String path = GET_APP_INSTALL_LIST_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_APP_INSTALL_LIST_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", String.valueOf(appId)));

        ApiRequest<VRAppDownloadList> request = new ApiRequest.Builder<VRAppDownloadList>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRAppDownloadList.class)
                .addParams(params)
                .disableCache(false)
                .responseListener(new StatsCallback("getApp2DDownloadList", "key_api_get_download_list_s", "key_api_get_download_list_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 查询应用付费状态
     *
     * @param packageList 要查询的应用列表
     * @param callback 回调
     */
    public void getAppPaidStatusList(String packageList, final ApiRequest.FinishCallback<VRAppPaidStatusList> callback) {
        // V3-only paid-status query.
        String path = GET_APP_PAID_STATUS_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        List<BasicNameValuePair> params = new ArrayList<>();
        // The packageList string is sent unchanged as ids; no joining or null handling is done
        // here, so the caller must supply the final format.
        params.add(new BasicNameValuePair("ids", packageList));

        ApiRequest<VRAppPaidStatusList> request = new ApiRequest.Builder<VRAppPaidStatusList>()
                .name("GET").path(path).serverVersion(serverVersion).disableCache(false).responseClass(VRAppPaidStatusList.class).addParams(params)
                .responseListener(new StatsCallback("getAppPaidStatus", "key_api_app_get_paid_status_s", "key_api_app_get_paid_status_f"))
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * 获取广告接口
     *
     * @param callback 回调
     */
    public void getInitialAD(final ApiRequest.FinishCallback<VRADItem> callback) {
        // Advertising config with no parameters; V3 when logged in.
        String path = GET_CONFIG_AD_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_CONFIG_AD_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        // No params are added to this request, only path, version, response class, listener and
        // callback.
        ApiRequest<VRADItem> request = new ApiRequest.Builder<VRADItem>()
                .name("GET").path(path).serverVersion(serverVersion)
                .disableCache(false)
                .responseClass(VRADItem.class)
                .responseListener(new StatsCallback("getADItem", "key_api_get_ad_s", "key_api_get_ad_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 获取礼品包列表
     *
     * @param deviceId 设备ID
     * @param callback 回调
     */
    public void getGiftPacksList(String deviceId, final ApiRequest.FinishCallback<VRGiftPacksList> callback) {
        // Gift pack information for one device, always V3.
        String path = GET_GIFT_PACKS_INFO_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        ApiRequest<VRGiftPacksList> request = new ApiRequest.Builder<VRGiftPacksList>()
                .name("GET").path(path).serverVersion(serverVersion)
                .disableCache(false)
                .responseClass(VRGiftPacksList.class)
                .addParam("deviceId", deviceId)
                .responseListener(new StatsCallback("getGiftPacksList", "key_api_get_gift_list_s", "key_api_get_gift_list_f"))
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * 领取礼品包
     *
     * @param type 类型
     * @param appType 应用类型
     * @param deviceId 设备ID
     * @param callback 回调
     */
    public void receiveGiftPacksList(String type, String appType, String deviceId, final ApiRequest.FinishCallback<VRBaseResponse> callback) {
        // Claims gift packs; always V3 and sent as GET even though it changes server state.
        String path = RECEIVE_GIFT_PACKS_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        List<BasicNameValuePair> params = new ArrayList<>();
        // type, appType and deviceId are passed as given, with no null handling, unlike the
        // comment and purchase methods.
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("appType", appType));
        params.add(new BasicNameValuePair("deviceId", deviceId));

        ApiRequest<VRBaseResponse> request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET").path(path).serverVersion(serverVersion)
                .disableCache(false).responseClass(VRBaseResponse.class).addParams(params)
                .responseListener(new StatsCallback("receiveGiftPacksList", "key_api_get_gift_list_s", "key_api_get_gift_list_f"))
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * 应用搜索接口
     *
     * @param packageList 搜索关键字
     * @param pageNumber 分页页号
     * @param pageSize 分页大小
     * @param callback 回调
     */
    public void getAppSearchResult(String packageList, int pageNumber, int pageSize, final ApiRequest.FinishCallback<VRAppSearchResult> callback) {
        // Search endpoint; V2 by default, V3 when logged in.
        String path = GET_SEARCH_PRODUCT_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        // Unlike most methods, the holder is fetched again here instead of being kept in a local
        // variable.
        if (AppComponentHolder.getInstance().getAccountManager().isLoggedIn()) {
            path = GET_SEARCH_PRODUCT_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        List<BasicNameValuePair> params = new ArrayList<>();
        // The packageList argument is sent as keywords, with the page number, page size and the
        // app type.
        params.add(new BasicNameValuePair("keywords", packageList));
        params.add(new BasicNameValuePair("pageNumber", String.valueOf(pageNumber)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        // TYPE_APP limits the search type to apps.
        params.add(new BasicNameValuePair("type", TYPE_APP));

        ApiRequest<VRAppSearchResult> request = new ApiRequest.Builder<VRAppSearchResult>()
                .name("GET").path(path).serverVersion(serverVersion)
                .disableCache(false).responseClass(VRAppSearchResult.class).addParams(params)
                .responseListener(new StatsCallback("getAppSearchResult", null, null))
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * 3D 应用主界面
     *
     * @param callback 回调
     */
    public void getApp3DMainMenuV2(final ApiRequest.FinishCallback<VRBaseResponse> callback) {
        // Always V3. The response is parsed only as VRBaseResponse, so callers get the base
        // response type rather than a specific menu model.
        String path = GET_APP_MAIN_MENU_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", RES_3D));

        // As with the other V2-suffixed 3D calls, cache is set through disableCache(false) and no
        // cache manager is attached.
        ApiRequest<VRBaseResponse> request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET").path(path).serverVersion(serverVersion).disableCache(false).responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(new StatsCallback("", "key_api_app_get_mainmenu_s", "key_api_app_get_mainmenu_f"))
                .callback(callback).build();
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * VR桌面主界面
     *
     * @param callback 回调
     */
    public void getLauncher3DMainMenuV2(final ApiRequest.FinishCallback<VRBaseResponse> callback) {
        // Launcher main menu, always V3 with the 3D channel.
        String path = GET_LAUNCHER_MAIN_MENU_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", RES_3D));

        ApiRequest<VRBaseResponse> request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET").path(path).serverVersion(serverVersion).disableCache(false).responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(new StatsCallback("get3DLauncherDesktop", "key_api_app_get_mainmenu_s", "key_api_app_get_mainmenu_f"))
                .callback(callback).build();
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 请求VR桌面多入口
     *
     * @param version 布局版本
     * @param callback 回调
     */
    public void get3DLauncherMultiEntry(String version, final ApiRequest.FinishCallback<VRBaseResponse> callback) {
        // Launcher multi-entry layout, always V3.
        String path = GET_LAUNCHER_MULTI_ENTRY_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", RES_3D));
        // The version argument is sent as layoutVersion alongside the 3D channel.
        params.add(new BasicNameValuePair("layoutVersion", version));

        ApiRequest<VRBaseResponse> request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET").path(path).serverVersion(serverVersion).disableCache(false).responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(new StatsCallback("get3DLauncherMultiEntry", null, null))
                .callback(callback).build();
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * VR桌面专题详情
     *
     * @param id 专题id
     * @param callback 回调
     */
    public void get3DLauncherSpecialTopic(String id, final ApiRequest.FinishCallback<VRBaseResponse> callback) {
        // Launcher special topic detail for a string id, always V3.
        String path = GET_LAUNCHER_SPECIAL_TOPIC_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("", id));

        ApiRequest<VRBaseResponse> request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET").path(path).serverVersion(serverVersion).disableCache(false).responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(new StatsCallback("get3DLauncherSpecialTopic", null, null))
                .callback(callback).build();
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 获取VR桌面礼品包
     *
     * @param id 礼品包id
     * @param callback 回调
     */
    public void get3DLauncherGiftList(String id, final ApiRequest.FinishCallback<VRBaseResponse> callback) {
        // Launcher gift list for a string id, always V3, parsed as VRBaseResponse.
        String path = GET_LAUNCHER_GIFT_LIST_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("", id));

        ApiRequest<VRBaseResponse> request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET").path(path).serverVersion(serverVersion).disableCache(false).responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(new StatsCallback("get3DLauncherGiftList", null, null))
                .callback(callback).build();
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 分类模块
     *
     * @param contentId 分类id
     * @param callback 回调
     */
    public void getApp3DCategoryModuleV2(long contentId, final ApiRequest.FinishCallback<VRBaseResponse> callback) {
        // Category module for one content id, always V3.
        String path = GET_APP_CATEGORY_MODULE_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("", String.valueOf(contentId)));

        ApiRequest<VRBaseResponse> request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET").path(path).serverVersion(serverVersion).disableCache(false).responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(new StatsCallback("getApp3DCategoryModule", "key_api_app_get_categories_s", "key_api_app_get_categories_f"))
                .callback(callback).build();
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 专题页
     *
     * @param contentId 专题id
     * @param callback 回调
     */
    public void getApp3DTopicList(long contentId, final ApiRequest.FinishCallback<VRBaseResponse> callback) {
        // 3D topic page for one content id, always V3, unlike the 2D topic method, which checks
        // login.
        String path = GET_APP_TOPIC_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("", String.valueOf(contentId)));

        ApiRequest<VRBaseResponse> request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET").path(path).serverVersion(serverVersion).disableCache(false).responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(new StatsCallback("", "key_api_app_get_topic_s", "key_api_app_get_topic_f"))
                .callback(callback).build();
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        appComponent.getApiManager().sendRequest(request);
    }


    /**
     * 获取3D排行榜接口，可查询不同类型的排行榜
     *
     * @param type 排行榜类型
     * @param page 分页页号
     * @param callback 回调
     */
    public void getApp3DTopList(String type, int page, final ApiRequest.FinishCallback<VRAppTopList> callback) {
        // Built the same way as getApp2DTopList: the same path choice, channel, type and page
        // parameters, and the same stats keys.
        String path = GET_APP_TOP_LIST_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_APP_TOP_LIST_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        // A null type is sent as an empty string; page is sent as a decimal string.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", RES_2D));
        params.add(new BasicNameValuePair("type", AppUtils.nullToEmpty(type)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));

        ApiRequest<VRAppTopList> request = new ApiRequest.Builder<VRAppTopList>()
                .name("GET").path(path).serverVersion(serverVersion).disableCache(false).responseClass(VRAppTopList.class)
                .addParams(params)
                .responseListener(new StatsCallback(path, "key_api_app_get_top_list_s", "key_api_app_get_top_list_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }


    /**
     * 查询支持社交的应用列表接口
     *
     * @param callback 回调
     */
    public void get3DSocialAppList(final ApiRequest.FinishCallback<VRBaseResponse> callback) {
        // List of social-capable apps, always V3 with no parameters.
        String path = GET_APP_SOCIAL_SUPPORTED_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        ApiRequest<VRBaseResponse> request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET").path(path).serverVersion(serverVersion).disableCache(false).responseClass(VRBaseResponse.class)
                .responseListener(new StatsCallback("", "", ""))
                .callback(callback).build();
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        appComponent.getApiManager().sendRequest(request);
    }


    /**
     * 获取3D列表，分页浏览
     *
     * @param contentId 内容的ID
     * @param itemCount 每页的大小
     * @param lastId 上一次请求返回记录的最后一条内容的ID
     * @param lastTime 上一次返回最后一条记录的时间
     * @param callback 回调
     */
    public void getApp3DMoreListV2(long contentId, int itemCount, long lastId, long lastTime, final ApiRequest.FinishCallback<VRBaseResponse> callback) {
        // Paged 3D list, always V3. Each page is keyed by the previous page's last id and last
        // time.
        String path = GET_APP_CATEGORY_LIST_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", RES_2D));
        params.add(new BasicNameValuePair("", String.valueOf(contentId)));
        params.add(new BasicNameValuePair("itemCount", String.valueOf(itemCount)));
        // lastId and lastTime both come from the last record of the previous page and are sent as
        // decimal strings.
        params.add(new BasicNameValuePair("lastId", String.valueOf(lastId)));
        params.add(new BasicNameValuePair("lastTime", String.valueOf(lastTime)));

        ApiRequest<VRBaseResponse> request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET").path(path).serverVersion(serverVersion).disableCache(false).responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(new StatsCallback("", "key_api_app_get_list_s", "key_api_app_get_topic_f"))
                .callback(callback).build();
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 3D应用主界面
     *
     * @param callback 回调
     */
    public void getApp3DMainMenu(final ApiRequest.FinishCallback<VRApp3DMainMenu> callback) {
        // 3D operation main menu; V3 when logged in, and the only method here that sends
        // protocolVersion "2".
        String path = GET_OPERATION_LIST_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_OPERATION_LIST_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }
        // 设置缓存管理器
        RequestCacheManager cacheManager = new RequestCacheManager();
        // The channel depends on mDeviceType through sAppChannelMap, so a device type outside 0 to
        // 3 sends a null channel value.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", sAppChannelMap.get(mDeviceType)));
        // protocolVersion is added before the cache lookup, so it is part of the parameters the
        // cache manager sees.
        params.add(new BasicNameValuePair("protocolVersion", "2"));

        // Reads the cache time from channel, protocolVersion and the path, then appends it as
        // lastUpdateTime.
        long lastUpdateTime = cacheManager.getCacheUpdateTime(params, path);
        params.add(new BasicNameValuePair("lastUpdateTime", String.valueOf(lastUpdateTime)));

        ApiRequest<VRApp3DMainMenu> request = new ApiRequest.Builder<VRApp3DMainMenu>()
                .name("GET").path(path).serverVersion(serverVersion)
                .disableCache(false).responseClass(VRApp3DMainMenu.class)
                .cacheManager(cacheManager)
                .addParams(params)
                .responseListener(new StatsCallback("", "key_api_app_get_mainmenu_s", "key_api_app_get_mainmenu_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 3D应用详情接口
     *
     * @param appId app ID
     * @param callback 回调
     */
    public void getApp3DDetailInfo(long appId, final ApiRequest.FinishCallback<VRAppDetailInfo> callback) {
        // 3D detail; V3 when logged in, with the 3D channel instead of the 2D one.
        String path = GET_DETAIL_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_DETAIL_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        List<BasicNameValuePair> params = new ArrayList<>();
        // The app id goes out as a decimal string.
        params.add(new BasicNameValuePair("", String.valueOf(appId)));
        params.add(new BasicNameValuePair("channel", RES_3D));

        ApiRequest<VRAppDetailInfo> request = new ApiRequest.Builder<VRAppDetailInfo>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRAppDetailInfo.class).disableCache(false)
                .addParams(params)
                .responseListener(new StatsCallback("", "key_api_app_get_detail_s", "key_api_app_get_detail_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 获取模块
     *
     * @param contentId 模块ID
     * @param contentType 模块类型
     * @param callback 回调
     */
    public void getApp3DModule(long contentId, int contentType, final ApiRequest.FinishCallback<VRApp3DMainMenu> callback) {
        // 3D module by content id and type; V3 when logged in.
        String path = GET_MODULE_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_MODULE_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }
        // 设置缓存管理器
        RequestCacheManager cacheManager = new RequestCacheManager();

        List<BasicNameValuePair> params = new ArrayList<>();
        // The content id and type are both decimal strings and are added before the cache lookup.
        params.add(new BasicNameValuePair("", String.valueOf(contentId)));
        params.add(new BasicNameValuePair("contentType", String.valueOf(contentType)));
        // The cache time is read from the id, the type and the path, then sent as lastUpdateTime;
        // the same cache manager goes on the request.
        long lastUpdateTime = cacheManager.getCacheUpdateTime(params, path);
        params.add(new BasicNameValuePair("lastUpdateTime", String.valueOf(lastUpdateTime)));

        ApiRequest<VRApp3DMainMenu> request = new ApiRequest.Builder<VRApp3DMainMenu>()
                .name("GET").path(path).serverVersion(serverVersion).disableCache(false)
                .responseClass(VRApp3DMainMenu.class)
                .cacheManager(cacheManager)
                .addParams(params)
                .responseListener(new StatsCallback("", "key_api_app_get_module_s", "key_api_app_get_module_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 获取更多列表，提供不同类型数据分页浏览
     *
     * @param contentId 内容ID
     * @param contentType 内容类型
     * @param itemCount 条目数量
     * @param sortType 排序类型
     * @param sortContent 排序内容, 为空时不传
     * @param callback 回调
     */
    public void getApp3DMoreList(long contentId, int contentType, int itemCount, int sortType, String sortContent, final ApiRequest.FinishCallback<VRApp3DMoreList> callback) {
        // 3D "more" list with sorting; V3 when logged in.
        String path = GET_MORE_LIST_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_MORE_LIST_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }

        List<BasicNameValuePair> params = new ArrayList<>();
        // The channel comes from the device type, like getApp3DMainMenu.
        params.add(new BasicNameValuePair("channel", sAppChannelMap.get(mDeviceType)));

        params.add(new BasicNameValuePair("contentId", String.valueOf(contentId)));
        params.add(new BasicNameValuePair("contentType", String.valueOf(contentType)));
        params.add(new BasicNameValuePair("itemCount", String.valueOf(itemCount)));
        // sortContent is sent only when non-empty; null and "" both leave it out.
        if (!TextUtils.isEmpty(sortContent)) {
            params.add(new BasicNameValuePair("sortContent", sortContent));
        }
        // sortType is always sent, even when sortContent was left out.
        params.add(new BasicNameValuePair("sortType", String.valueOf(sortType)));

        ApiRequest<VRApp3DMoreList> request = new ApiRequest.Builder<VRApp3DMoreList>()
                .name("GET").path(path).serverVersion(serverVersion).disableCache(false)
                .responseClass(VRApp3DMoreList.class)
                .addParams(params)
                .responseListener(new StatsCallback("", "key_api_app_get_list_s", "key_api_app_get_list_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 获取3D所有的分类列表
     *
     * @param callback 回调
     */
    public void getApp3DAllCategoryList(final ApiRequest.FinishCallback<VR3DCategory> callback) {
        // 3D category list; V3 when logged in.
        String path = GET_APP_ALL_CATEGORIES_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = GET_APP_ALL_CATEGORIES_V3;
            serverVersion = ServerVersion.SERVER_V3;
        }
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", RES_3D));

        ApiRequest<VR3DCategory> request = new ApiRequest.Builder<VR3DCategory>()
                .name("GET").path(path).serverVersion(serverVersion).disableCache(false).responseClass(VR3DCategory.class)
                .addParams(params)
                .responseListener(new StatsCallback("", "key_api_app_get_categories_s", "key_api_app_get_categories_f"))
                .callback(callback).build();
        appComponent.getApiManager().sendRequest(request);
    }

    /**
     * 分页返回应用评论内容信息
     *
     * @param appId appId
     * @param filter 评论类型, 见APP_COMMENT_TYPE_*
     * @param page 分页页号
     * @param lastUpdate 上一次列表中最晚一条数据的updateTime
     * @param callback 回调
     */
    public void getAppCommentList(long appId, String filter, int page, long lastUpdate, final ApiRequest.FinishCallback<VRAppCommentList> callback) {
        // The V2 path is formatted first; for example appId 42 with filter "good" gives
        // /v2/comment/app/42/list/good.
        String path = String.format(GET_COMMENT_LIST_V2, appId, filter);
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            // When logged in, the same arguments fill the V3 template and replace the V2 path.
            path = String.format(GET_COMMENT_LIST_V3, appId, filter);
            serverVersion = ServerVersion.SERVER_V3;
        }

        List<BasicNameValuePair> params = new ArrayList<>();
        // The app id and filter appear in both the path and the parameters; lastupdate is the
        // update time of the newest item of the previous list.
        params.add(new BasicNameValuePair("type", TYPE_APP));
        params.add(new BasicNameValuePair("appId", String.valueOf(appId)));
        params.add(new BasicNameValuePair("commentType", filter));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        // The parameter name is the lower-case lastupdate, unlike the lastUpdateTime name used by
        // the cached menu requests.
        params.add(new BasicNameValuePair("lastupdate", String.valueOf(lastUpdate)));

        ApiRequest<VRAppCommentList> request = new ApiRequest.Builder<VRAppCommentList>()
                .name("GET").path(path).serverVersion(serverVersion)
                .responseClass(VRAppCommentList.class)
                .disableCache(false)
                .addParams(params)
                .responseListener(new StatsCallback("getAppCommentList", "key_api_app_get_comment_list_s", "key_api_app_get_comment_list_f"))
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * 获取热评列表
     *
     * @param appId app ID
     * @param callback 回调
     */
    public void getAppHotCommentList(long appId, final ApiRequest.FinishCallback<VRAppCommentList> callback) {
        // Hot comments; the app id fills the %d of the template, so appId 42 gives
        // /v2/comment/app/42/hostlist, or the V3 form when logged in.
        String path = String.format(GET_COMMENT_HOT_LIST_V2, appId);
        ServerVersion serverVersion = ServerVersion.SERVER_V2;
        final AppComponentHolder appComponent = AppComponentHolder.getInstance();
        if (appComponent.getAccountManager().isLoggedIn()) {
            path = String.format(GET_COMMENT_HOT_LIST_V3, appId);
            serverVersion = ServerVersion.SERVER_V3;
        }
        // Only the type and app id are sent; this request does not call disableCache.
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("type", TYPE_APP));
        params.add(new BasicNameValuePair("appId", String.valueOf(appId)));

        ApiRequest<VRAppCommentList> request = new ApiRequest.Builder<VRAppCommentList>()
                .name("GET").path(path).serverVersion(serverVersion)
                .responseClass(VRAppCommentList.class)
                .addParams(params)
                .responseListener(new StatsCallback("getAppHotCommentList", "", ""))
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * 支持或取消支持应用评论内容
     *
     * @param commentId 评论ID
     * @param device 设备型号
     * @param system 系统版本
     * @param version 软件版本
     * @param imei 设备IMEI
     * @param appId 应用ID
     * @param isSupport 是否支持
     * @param callback 回调
     */
    public void supportAppComment(long commentId, String device, String system, String version, String imei, long appId, boolean isSupport, final ApiRequest.FinishCallback<VRBaseResponse> callback) {
        // Picks the support or unsupport template from isSupport, then puts the comment id in the
        // path; for example commentId 7 gives /v3/comment/7/support.
        String path = String.format(isSupport ? POST_SUPPORT_COMMENT_V3 : POST_UNSUPPORT_COMMENT_V3, commentId);

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("commentId", String.valueOf(commentId)));
        // Each optional string is replaced by "" when null, so the POST never carries a null
        // value.
        String realDevice = device == null ? "" : device;
        params.add(new BasicNameValuePair("device", realDevice));
        String realSystem = system == null ? "" : system;
        params.add(new BasicNameValuePair("system", realSystem));
        String realVersion = version == null ? "" : version;
        params.add(new BasicNameValuePair("version", realVersion));
        String realImei = imei == null ? "" : imei;
        params.add(new BasicNameValuePair("imei", realImei));
        params.add(new BasicNameValuePair("appId", String.valueOf(appId)));

        // Always V3 POST. The stats label and keys follow isSupport, so support and unsupport are
        // counted apart.
        ApiRequest<VRBaseResponse> request = new ApiRequest.Builder<VRBaseResponse>()
                .name("POST").path(path).serverVersion(ServerVersion.SERVER_V3).responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(isSupport
                        ? new StatsCallback("supportAppComment", "key_api_app_post_support_comment_s", "key_api_app_post_support_comment_f")
                        : new StatsCallback("unsupportAppComment", "key_api_app_post_unsupport_comment_s", "key_api_app_post_unsupport_comment_f"))
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * 用户提交APP评论信息
     *
     * @param appId appId
     * @param versionName 版本号
     * @param point 打分
     * @param content 评论内容
     * @param reason 理由
     *
     * @param device 设备型号
     * @param system 系统版本
     * @param version 软件版本
     * @param imei 设备IMEI
     * @param callback 回调
     */
    public void addAppComment(long appId, String versionName, int point, String content, String reason, String device, String system, String version, String imei, final ApiRequest.FinishCallback<VRBaseResponse> callback) {
        // Adding a comment is a V3 POST whatever the login state.
        String path = POST_ADD_COMMENT_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("type", TYPE_APP));
        params.add(new BasicNameValuePair("appId", String.valueOf(appId)));
        // versionName and content are sent as given; only reason and the device fields are
        // null-checked below.
        params.add(new BasicNameValuePair("versionName", versionName));
        params.add(new BasicNameValuePair("point", String.valueOf(point)));
        params.add(new BasicNameValuePair("comment", content));
        // A null reason, device, system, version or imei becomes "" before it is added.
        String realReason = reason == null ? "" : reason;
        params.add(new BasicNameValuePair("reason", realReason));
        String realDevice = device == null ? "" : device;
        params.add(new BasicNameValuePair("device", realDevice));
        String realSystem = system == null ? "" : system;
        params.add(new BasicNameValuePair("system", realSystem));
        String realVersion = version == null ? "" : version;
        params.add(new BasicNameValuePair("version", realVersion));
        String realImei = imei == null ? "" : imei;
        params.add(new BasicNameValuePair("imei", realImei));

        ApiRequest<VRBaseResponse> request = new ApiRequest.Builder<VRBaseResponse>()
                .name("POST").path(path).serverVersion(serverVersion).responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(new StatsCallback("addAppComment", "key_api_app_post_add_comment_s", "key_api_app_post_add_comment_f"))
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * VR桌面3D菜单
     *
     * @param callback 回调
     */
    public void get3DLauncherDesktop(final ApiRequest.FinishCallback<VRLauncherDesktop> callback) {
        // Launcher desktop, always V3; its channel depends on the device type.
        String path = GET_V3_LAUNCHER_DESKTOP;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        List<BasicNameValuePair> params = new ArrayList<>();
        // The channel comes from sAppChannelMap and mDeviceType; the cache time is read from it
        // and the path.
        params.add(new BasicNameValuePair("channel", sAppChannelMap.get(mDeviceType)));

        RequestCacheManager requestCacheManager = new RequestCacheManager();
        // The cache manager here gives only lastUpdateTime; unlike the other cached menus, it is
        // not attached to the request.
        long lastUpdateTime = requestCacheManager.getCacheUpdateTime(params, path);
        params.add(new BasicNameValuePair("lastUpdateTime", String.valueOf(lastUpdateTime)));

        ApiRequest<VRLauncherDesktop> request = new ApiRequest.Builder<VRLauncherDesktop>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRLauncherDesktop.class).disableCache(false)
                .responseListener(new StatsCallback("get3DLauncherDesktop", "key_api_launcher_desktop_s", "key_api_launcher_desktop_f")).addParams(params)
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * VR桌面3D菜单模块
     *
     * @param contentId 模块Id
     * @param contentType 模块类型
     * @param callback 回调
     */
    public void get3DLauncherDesktopModule(long contentId, int contentType, final ApiRequest.FinishCallback<VRLauncherDesktop> callback) {
        // Launcher desktop module by id and type, always V3.
        String path = GET_V3_LAUNCHER_MODULE;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("", String.valueOf(contentId)));
        params.add(new BasicNameValuePair("contentType", String.valueOf(contentType)));

        RequestCacheManager requestCacheManager = new RequestCacheManager();
        // The cache time is read from the id and type and sent as lastUpdateTime; no cache manager
        // is set on this request.
        long lastUpdateTime = requestCacheManager.getCacheUpdateTime(params, path);
        params.add(new BasicNameValuePair("lastUpdateTime", String.valueOf(lastUpdateTime)));

        ApiRequest<VRLauncherDesktop> request = new ApiRequest.Builder<VRLauncherDesktop>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRLauncherDesktop.class).disableCache(false)
                .responseListener(new StatsCallback("get3DLauncherDesktopModule", "key_api_launcher_desktop_module_s", "key_api_launcher_desktop_module_f"))
                .addParams(params)
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * 判断用户是否是开发者
     *
     * @param callback 回调
     */
    public void checkDeveloper(final ApiRequest.FinishCallback<VRCheckDeveloperResult> callback) {
        // Developer check, always V3, with no parameters and no cache setting.
        String path = CHECK_DEVELOPER_V3;
        ServerVersion serverVersion = ServerVersion.SERVER_V3;

        ApiRequest<VRCheckDeveloperResult> request = new ApiRequest.Builder<VRCheckDeveloperResult>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRCheckDeveloperResult.class)
                .responseListener(new StatsCallback("checkDeveloper", "", ""))
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    /**
     * 查询获取开发者模式帐号接口
     *
     * @param callback 回调
     */
    public void getDevModeAccountList(final ApiRequest.FinishCallback<VRGetDevModeResult> callback) {
        // Developer-mode account list, always V2 whatever the login state, with no parameters.
        String path = CHECK_V1O_DEV_MODE_V2;
        ServerVersion serverVersion = ServerVersion.SERVER_V2;

        ApiRequest<VRGetDevModeResult> request = new ApiRequest.Builder<VRGetDevModeResult>()
                .name("GET").path(path).serverVersion(serverVersion).responseClass(VRGetDevModeResult.class)
                .responseListener(new StatsCallback("getDevModeAccountList", "", ""))
                .callback(callback).build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }
}
