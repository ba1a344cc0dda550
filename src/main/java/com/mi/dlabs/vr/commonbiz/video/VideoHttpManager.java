/*
 * Builds and sends the app's video-catalogue HTTP requests: details, summaries, stream and
 * download links, menus, category and source listings, top lists, search, paid history and status,
 * and video purchase orders. Each public method collects query parameters, picks an endpoint path
 * and server version, and wraps them in an ApiRequest with a response class, a StatsCallback that
 * reports success or failure, and the caller's FinishCallback. It then hands the request to the
 * ApiManager from AppComponentHolder, so results arrive asynchronously through the callback and no
 * method returns a value. Most methods move from the V2 path and server version to V3 when the
 * account manager reports a logged-in user; paid history, paid status, the purchase order and the
 * 3D methods typed to VRBaseResponse always use V3. The class holds no instance state, and three
 * requests create a RequestCacheManager whose stored update time is sent back as lastUpdateTime.
 */
package com.mi.dlabs.vr.commonbiz.video;

import android.text.TextUtils;

import com.getkeepsafe.relinker.AppUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.component.crypto.digest.HashHelper;
import com.mi.dlabs.component.util.device.DeviceInfo;
import com.mi.dlabs.vr.commonbiz.api.ContentItemDeserializer;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.request.RequestCacheManager;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppPurchaseOrder;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRAllZonesList;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRContentItem;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContentList;
import com.mi.dlabs.vr.commonbiz.api.model.ddd.VR3DCategory;
import com.mi.dlabs.vr.commonbiz.api.model.ddd.VR3DSource;
import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRVideo3DMainMenu;
import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRVideo3DMoreList;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoCategoryList;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoDetailInfo;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoDownloadUrl;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoHistoryList;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoMoreList;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoPaidStatusList;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoSearchResult;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoStreamUrl;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoSummaryInfo;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoTopList;
import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoTopicList;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.miservice.StatsCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stateless request factory: every field is a static constant, so one instance can be shared or a
 * new one made per call. Each method builds a fresh parameter list and request, so concurrent
 * calls share nothing inside this class.
 */
public class VideoHttpManager {

    /**
     * Endpoint paths mostly come in V2/V3 pairs. A method picks the V2 member by default and the
     * V3 member when the user is logged in, and it always sends the matching ServerVersion with
     * it. A path and a version from different pairs must not be mixed.
     */
    private final static String GET_CATEGORIES_LIST_V2 = "/v2/videos/categories";
    private final static String GET_CATEGORIES_LIST_V3 = "/v3/videos/categories";
    private final static String GET_DETAIL_V2 = "/v2/videos/detail";
    private final static String GET_DETAIL_V3 = "/v3/videos/detail";
    private final static String GET_DOWNLOAD_URL_V2 = "/v2/videos/downloadUrl";
    private final static String GET_DOWNLOAD_URL_V3 = "/v3/videos/downloadUrl";
    private final static String GET_MODULE_V2 = "/v2/videos/module";
    private final static String GET_MODULE_V3 = "/v3/videos/module";
    private final static String GET_MORE_LIST_V2 = "/v2/videos/list";
    private final static String GET_MORE_LIST_V3 = "/v3/videos/list";
    private final static String GET_OPERATION_LIST_V2 = "/v2/videos/mainMenu";
    private final static String GET_OPERATION_LIST_V3 = "/v3/videos/mainMenu";
    private final static String GET_PREV_STREAM_URL_V2 = "/v2/videos/prevStreamUrl";
    private final static String GET_PREV_STREAM_URL_V3 = "/v3/videos/prevStreamUrl";
    private final static String GET_SEARCH_PRODUCT_V2 = "/v2/search/product";
    private final static String GET_SEARCH_PRODUCT_V3 = "/v3/search/product";
    private final static String GET_STREAM_URL_V2 = "/v2/videos/streamUrl";
    private final static String GET_STREAM_URL_V3 = "/v3/videos/streamUrl";
    private final static String GET_SUMMARY_V2 = "/v2/videos/summary";
    private final static String GET_SUMMARY_V3 = "/v3/videos/summary";
    private final static String GET_VIDEO_ALL_CATEGORIES_V2 = "/v2/videos/allCategories";
    private final static String GET_VIDEO_ALL_CATEGORIES_V3 = "/v3/videos/allCategories";
    private final static String GET_VIDEO_ALL_SOURCES_V2 = "/v2/videos/allSources";
    private final static String GET_VIDEO_ALL_SOURCES_V3 = "/v3/videos/allSources";
    private final static String GET_VIDEO_CATEGORY_LIST_V2 = "/v2/threeInOne/video/category";
    private final static String GET_VIDEO_CATEGORY_LIST_V3 = "/v3/threeInOne/video/category";
    /**
     * Has no V2 counterpart and is only used by getVideo3DCategoryModuleV2, which always sends
     * SERVER_V3.
     */
    private final static String GET_VIDEO_CATEGORY_MODULE_V3 = "/v3/threeInOne/video/categoryModule";
    private final static String GET_VIDEO_MAIN_MENU_V2 = "/v2/threeInOne/video/mainMenu";
    private final static String GET_VIDEO_MAIN_MENU_V3 = "/v3/threeInOne/video/mainMenu";
    /**
     * V3-only path. getVideoHistoryList uses it without checking login state.
     */
    private final static String GET_VIDEO_PAID_HISTORY_V3 = "/v3/videos/paidHistory";
    /**
     * V3-only path used by getVideoPaidStatusList regardless of login state.
     */
    private final static String GET_VIDEO_PAID_STATUS_V3 = "/v3/threeInOne/video/getPaidStatus";
    private final static String GET_VIDEO_TOPIC_V2 = "/v2/videos/topic";
    private final static String GET_VIDEO_TOPIC_V3 = "/v3/videos/topic";
    private final static String GET_VIDEO_TOP_LIST_V2 = "/v2/threeInOne/video/toplist";
    private final static String GET_VIDEO_TOP_LIST_V3 = "/v3/threeInOne/video/toplist";
    private final static String GET_VIDEO_ZONE_LIST_V2 = "/v2/threeInOne/video/source";
    private final static String GET_VIDEO_ZONE_LIST_V3 = "/v3/threeInOne/video/source";
    /**
     * The only path in this class sent with the POST method name, from createVideoPurchaseOrder.
     */
    private final static String POST_CREATE_VIDEO_PURCHASE_ORDER_V3 = "/v3/unifiedorder/createVideoDownloadOrder";

    /**
     * Sent as the search "type" parameter, so getVideoSearchResult only asks for video products.
     */
    private final static String TYPE_VIDEO = "video";

    private final static String RES_2D = "";

    private final static String RES_3D = "";

    /**
     * Ordering constants. A sortType is sent as its decimal string, so passing
     * SORT_TYPE_UPDATE_TIME_NEW_TO_OLD to getVideo3DMoreList sends sortType=2.
     */
    public final static int SORT_TYPE_UPDATE_TIME_OLD_TO_NEW = 1;

    public final static int SORT_TYPE_UPDATE_TIME_NEW_TO_OLD= 2;

    /**
     * Fetches one video's detail record by id and delivers a VRVideoDetailInfo to the callback. It
     * sets no disableCache option, so the builder's default cache behaviour applies.
     */
    public void getVideoDetailInfo(long videoId, ApiRequest.FinishCallback<VRVideoDetailInfo> callback) {
        // Defaults assume a logged-out user; the login check below overrides both values together.
        String path = GET_DETAIL_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        // Login state is read at call time, so the same videoId can be served by different
        // endpoints before and after sign-in.
        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_DETAIL_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        // The id is sent as its decimal text, for example 42 becomes id=42.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", String.valueOf(videoId)));

        ApiRequest request = new ApiRequest.Builder<VRVideoDetailInfo>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .responseClass(VRVideoDetailInfo.class)
                .addParams(params)
                .responseListener(new StatsCallback("getVideoDetailInfo",
                        "key_api_video_get_detail_s",
                        "key_api_video_get_detail_f"))
                .callback(callback)
                .build();
        // Sending is asynchronous; the callback fires later with the parsed response or an error,
        // not before this method returns.
        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Convenience overload that turns a set of ids into one string and delegates to the String
     * overload. Because the input is a HashSet the ids carry no duplicates, but their order in the
     * joined string is whatever the set iterates and may differ between calls.
     */
    public void getVideoSummary(HashSet<Long> videoIdSet,
                                ApiRequest.FinishCallback<VRVideoSummaryInfo> callback) {
        String videoId = AppUtils.join(videoIdSet, RES_2D);
        getVideoSummary(videoId, callback);
    }

    /**
     * Fetches summary info for one or more videos. The response's list is also written to the
     * thumbnail store on a background task, and the caller's callback is invoked in every case, on
     * success or failure.
     */
    public void getVideoSummary(String videoId,
                                ApiRequest.FinishCallback<VRVideoSummaryInfo> callback) {

        String path = "";
        // As in the other methods, the version starts at SERVER_V2 and switches to SERVER_V3 only
        // for a logged-in account.
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = "";
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        // The caller's callback is not passed straight to the builder. It is wrapped in a lambda
        // that first queues the thumbnail insert and then forwards the same response and error
        // unchanged.
        ApiRequest request = new ApiRequest.Builder<VRVideoSummaryInfo>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .responseClass(VRVideoSummaryInfo.class)
                .addParam(RES_2D, videoId)
                .responseListener(new StatsCallback("getVideoSummary",
                        "key_api_video_get_summary_s",
                        "key_api_video_get_summary_f"))
                .callback((videoSummaryInfo, error) -> {
                    // Store the thumbnails in the background before handing the result on
                    AppContextHolder.getTaskRunner()
                            .execute(new TaskRunner.Task() {
                                // Runs on the TaskRunner, so the database work stays off whichever
                                // thread delivers the response.
                                @Override
                                public void run() {
                                    // All three checks are needed: the response is null on
                                    // transport failure, isSuccess filters server-side errors, and
                                    // data may be absent even on success; only then is data.list
                                    // read.
                                    if (videoSummaryInfo != null
                                            && videoSummaryInfo.isSuccess()
                                            && videoSummaryInfo.data != null) {
                                        // The insert is queued, not awaited, so the caller's
                                        // callback below can run before the thumbnails are stored;
                                        // code that reads thumbnails in the callback should not
                                        // rely on this insert having finished.
                                        AppComponentHolder.getInstance()
                                                .getVideoThumbnailInfoBiz()
                                                .bulkInsertVideoThumbnailInfo(videoSummaryInfo.data.list);
                                    }
                                }
                            });
                    // The callback is optional here; a null callback still lets the thumbnail side
                    // effect happen.
                    if (callback != null) {
                        callback.onFinished(videoSummaryInfo, error);
                    }
                })
                .build();
        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Requests a download link for a video; highQuality is sent as the text true or false. Login
     * state chooses between the V2 and V3 paths.
     */
    public void getVideoDownloadUrl(long videoId,
                                    boolean highQuality,
                                    ApiRequest.FinishCallback<VRVideoDownloadUrl> callback) {

        // Parameters are built before the path is chosen; their order does not depend on the login
        // branch.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", String.valueOf(videoId)));
        params.add(new BasicNameValuePair("highQuality", String.valueOf(highQuality)));

        String path = GET_DOWNLOAD_URL_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_DOWNLOAD_URL_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        // Unlike getVideoDetailInfo, this builder passes disableCache(false) explicitly.
        ApiRequest request = new ApiRequest.Builder<VRVideoDownloadUrl>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .responseClass(VRVideoDownloadUrl.class)
                .disableCache(false)
                .addParams(params)
                .responseListener(new StatsCallback("getVideoDownloadUrl",
                        "key_api_video_get_downloadurl_s",
                        "key_api_video_get_downloadurl_f"))
                .callback(callback)
                .build();
        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Requests a streaming URL for a video id, with the same login-based endpoint choice and cache
     * setting as getVideoDownloadUrl, and returns a VRVideoStreamUrl.
     */
    public void getVideoStreamUrl(long videoId, ApiRequest.FinishCallback<VRVideoStreamUrl> callback) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", String.valueOf(videoId)));

        String path = GET_STREAM_URL_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_STREAM_URL_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        ApiRequest request = new ApiRequest.Builder<VRVideoStreamUrl>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .responseClass(VRVideoStreamUrl.class)
                .disableCache(false)
                .addParams(params)
                .responseListener(new StatsCallback("getVideoStreamUrl",
                        "key_api_video_get_streamurl_s",
                        "key_api_video_get_streamurl_f"))
                .callback(callback)
                .build();
        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Same request shape and response class as getVideoStreamUrl but against the prevStreamUrl
     * paths. Its StatsCallback gets empty success and failure keys instead of named ones.
     */
    public void getVideoPrevStreamUrl(long videoId, ApiRequest.FinishCallback<VRVideoStreamUrl> callback) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", String.valueOf(videoId)));

        String path = GET_PREV_STREAM_URL_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_PREV_STREAM_URL_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        ApiRequest request = new ApiRequest.Builder<VRVideoStreamUrl>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .responseClass(VRVideoStreamUrl.class)
                .disableCache(false)
                .addParams(params)
                .responseListener(new StatsCallback("getVideoPrevStreamUrl",
                        "",
                        ""))
                .callback(callback)
                .build();
        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Pages through the paid video history on the V3 server only, whatever the login state.
     * nextPageLastTime is sent as lastTime and pageSize is sent under the key pageNum, so the
     * second argument controls the value the server reads as pageNum.
     */
    public void getVideoHistoryList(long nextPageLastTime,
                                    int pageSize,
                                    ApiRequest.FinishCallback<VRVideoHistoryList> callback) {

        // Paging is time-based: the caller passes the last time from the previous page, for
        // example the final item's time, to continue after it.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("lastTime", String.valueOf(nextPageLastTime)));
        params.add(new BasicNameValuePair("pageNum", String.valueOf(pageSize)));

        ApiRequest request = new ApiRequest.Builder<VRVideoHistoryList>()
                .name("GET")
                .path(GET_VIDEO_PAID_HISTORY_V3)
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .responseClass(VRVideoHistoryList.class)
                .addParams(params)
                .responseListener(new StatsCallback("getAppHistoryList",
                        RES_2D,
                        RES_2D))
                .callback(callback)
                .build();
        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Fetches one page of all video sources into a VRAllZonesList. The page number is sent as its
     * decimal text, with the channel parameter always empty.
     */
    public void getVideoAllZones(int page, ApiRequest.FinishCallback<VRAllZonesList> callback) {
        String path = GET_VIDEO_ALL_SOURCES_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_VIDEO_ALL_SOURCES_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        // Parameters are assembled after the endpoint choice; both branches send the same channel
        // and page values.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", ""));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));

        ApiRequest request = new ApiRequest.Builder<VRAllZonesList>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .responseClass(VRAllZonesList.class)
                .addParams(params)
                .responseListener(new StatsCallback("getVideoAllZones",
                        "key_api_video_get_all_zones_s",
                        "key_api_video_get_all_zones_f"))
                .callback(callback)
                .build();

        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Fetches a topic list. The int argument named page is sent under the key id, so callers pass
     * the value the server expects as the topic id.
     */
    public void getVideo2DTopicList(int page, ApiRequest.FinishCallback<VRVideoTopicList> callback) {
        String path = GET_VIDEO_TOPIC_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_VIDEO_TOPIC_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        ApiRequest request = new ApiRequest.Builder<VRVideoTopicList>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .responseClass(VRVideoTopicList.class)
                .addParam("id", String.valueOf(page))
                .responseListener(new StatsCallback("getVideoTopicList",
                        "key_api_video_get_speical_topic_s",
                        "key_api_video_get_speical_topic_f"))
                .callback(callback)
                .build();

        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);

    }

    /**
     * Fetches all 2D categories, sending protocolVersion=3. getVideo3DAllCategories hits the same
     * endpoints without that parameter and parses into VR3DCategory instead.
     */
    public void getVideo2DAllCategoryList(ApiRequest.FinishCallback<VRVideoCategoryList> callback) {
        String path = GET_VIDEO_ALL_CATEGORIES_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_VIDEO_ALL_CATEGORIES_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        ApiRequest request = new ApiRequest.Builder<VRVideoCategoryList>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .responseClass(VRVideoCategoryList.class)
                .disableCache(false)
                .addParam("channel", "")
                .addParam("protocolVersion", "3")
                .responseListener(new StatsCallback("getVideo2DAllCategoryList",
                        "key_api_video_get_all_categories_s",
                        "key_api_video_get_all_categories_f"))
                .callback(callback)
                .build();

        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Loads the 2D main menu with incremental caching. It asks a RequestCacheManager for the
     * stored update time of this path and parameters, sends it as lastUpdateTime, and gives the
     * builder that same manager and a custom Gson.
     */
    public void getVideo2DMainMenu(ApiRequest.FinishCallback<VRMainListContentList> callback) {

        String path = GET_VIDEO_MAIN_MENU_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_VIDEO_MAIN_MENU_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", ""));

        // A new cache manager per call. It is handed to the builder below, so the lookup and the
        // later response handling go through the same object.
        RequestCacheManager cacheManager = new RequestCacheManager();
        // Looked up before lastUpdateTime is appended, so the lookup sees only the channel
        // parameter and the path; appending first would change the parameter list it receives.
        long lastUpdateTime = cacheManager.getCacheUpdateTime(params, path);
        // The stored time goes back to the server as decimal text, for example 1500000000000
        // becomes lastUpdateTime=1500000000000.
        params.add(new BasicNameValuePair("lastUpdateTime", String.valueOf(lastUpdateTime)));

        // Registers ContentItemDeserializer for VRContentItem so menu items in the response are
        // built by that deserializer rather than by Gson's default reflection.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(VRContentItem.class,
                new ContentItemDeserializer());
        Gson gson = gsonBuilder.create();

        ApiRequest request = new ApiRequest.Builder<VRMainListContentList>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .responseClass(VRMainListContentList.class)
                .addParams(params)
                .cacheManager(cacheManager)
                .gson(gson)
                .responseListener(new StatsCallback("getVideo2DMainMenu",
                        "key_api_video_get_main_menu_s",
                        "key_api_video_get_main_menu_f"))
                .callback(callback)
                .build();

        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Pages through a category's video list. categoryId goes under id, pageSize under itemCount,
     * and sortContent under lastTime. String.valueOf turns a null sortContent into the text null,
     * so a null is sent as that word instead of being dropped.
     */
    public void getVideo2DMoreList(long categoryId,
                                   int pageSize,
                                   String sortContent,
                                   ApiRequest.FinishCallback<VRVideoMoreList> callback) {

        String path = GET_MORE_LIST_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_MORE_LIST_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", ""));
        params.add(new BasicNameValuePair("id", String.valueOf(categoryId)));
        params.add(new BasicNameValuePair("itemCount", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("lastTime", String.valueOf(sortContent)));

        // Shares its StatsCallback keys with getVideo2DZoneList, so both calls are counted under
        // the same statistics.
        ApiRequest request = new ApiRequest.Builder<VRVideoMoreList>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .responseClass(VRVideoMoreList.class)
                .addParams(params)
                .responseListener(new StatsCallback("getVideo2DMoreList",
                        "key_api_video_get_categories_s",
                        "key_api_video_get_categories_f"))
                .callback(callback)
                .build();

        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Same parameters and response class as getVideo2DMoreList, but keyed by source id and sent to
     * the source listing paths. A null sortContent is again sent as the text null.
     */
    public void getVideo2DZoneList(long sourceId,
                                   int pageSize,
                                   String sortContent,
                                   ApiRequest.FinishCallback<VRVideoMoreList> callback) {

        String path = GET_VIDEO_ZONE_LIST_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_VIDEO_ZONE_LIST_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", ""));
        params.add(new BasicNameValuePair("id", String.valueOf(sourceId)));
        params.add(new BasicNameValuePair("itemCount", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("lastTime", String.valueOf(sortContent)));

        ApiRequest request = new ApiRequest.Builder<VRVideoMoreList>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .responseClass(VRVideoMoreList.class)
                .addParams(params)
                .responseListener(new StatsCallback("getVideo2DZoneList",
                        "key_api_video_get_categories_s",
                        "key_api_video_get_categories_f"))
                .callback(callback)
                .build();

        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);

    }

    /**
     * Fetches a page of the top list. Parameters, endpoints and stats keys match getVideo3DTopList
     * exactly, so the two methods send identical requests.
     */
    public void getVideo2DTopList(int pageNum, ApiRequest.FinishCallback<VRVideoTopList> callback) {

        String path = GET_VIDEO_TOP_LIST_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_VIDEO_TOP_LIST_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", ""));
        params.add(new BasicNameValuePair("page", String.valueOf(pageNum)));

        ApiRequest request = new ApiRequest.Builder<VRVideoTopList>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .responseClass(VRVideoTopList.class)
                .addParams(params)
                .responseListener(new StatsCallback("",
                        "key_api_video_get_top_list_s",
                        "key_api_video_get_top_list_f"))
                .callback(callback)
                .build();

        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Searches products by keywords, limited to videos through the type parameter. The keywords
     * value is passed as given, with no trimming or null check, and pageNumber and pageSize are
     * sent as decimal text.
     */
    public void getVideoSearchResult(String keywords,
                                     int pageNumber,
                                     int pageSize,
                                     ApiRequest.FinishCallback<VRVideoSearchResult> callback) {

        String path = GET_SEARCH_PRODUCT_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_SEARCH_PRODUCT_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("keywords", keywords));
        params.add(new BasicNameValuePair("pageNumber", String.valueOf(pageNumber)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("type", TYPE_VIDEO));

        // The StatsCallback gets null for both keys, unlike the other methods, which pass strings.
        ApiRequest request = new ApiRequest.Builder<VRVideoSearchResult>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .disableCache(false)
                .responseClass(VRVideoSearchResult.class)
                .addParams(params)
                .responseListener(new StatsCallback("getVideoSearchResult", null, null))
                .callback(callback)
                .build();
        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Requests the main menu from the V3 threeInOne path regardless of login state. The response
     * is parsed only as a generic VRBaseResponse, so the caller has to interpret the payload.
     */
    public void getVideo3DMainMenuV2(ApiRequest.FinishCallback<VRBaseResponse> callback) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", ""));

        ApiRequest request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET")
                .path(GET_VIDEO_MAIN_MENU_V3)
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .disableCache(false)
                .responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(new StatsCallback("getVideo3DMainMenu",
                        "key_api_video_get_mainmenu_s",
                        "key_api_video_get_mainmenu_f"))
                .callback(callback)
                .build();
        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);

    }

    /**
     * Requests a topic by id from the V3 topic path, always as a generic VRBaseResponse. The topic
     * id is the only parameter.
     */
    public void getVideo3DTopicList(long topicId, ApiRequest.FinishCallback<VRBaseResponse> callback) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("", String.valueOf(topicId)));

        ApiRequest request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET")
                .path(GET_VIDEO_TOPIC_V3)
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .disableCache(false)
                .responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(new StatsCallback("getVideo3DTopicList",
                        "key_api_video_get_topic_s",
                        "key_api_video_get_topic_f"))
                .callback(callback)
                .build();
        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Same request as getVideo2DTopList: identical paths, parameters, response class and stats
     * keys, chosen by the same login check.
     */
    public void getVideo3DTopList(int pageNum, ApiRequest.FinishCallback<VRVideoTopList> callback) {
        String path = GET_VIDEO_TOP_LIST_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_VIDEO_TOP_LIST_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", ""));
        params.add(new BasicNameValuePair("page", String.valueOf(pageNum)));

        ApiRequest request = new ApiRequest.Builder<VRVideoTopList>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .responseClass(VRVideoTopList.class)
                .addParams(params)
                .responseListener(new StatsCallback("",
                        "key_api_video_get_top_list_s",
                        "key_api_video_get_top_list_f"))
                .callback(callback)
                .build();

        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Requests the modules of one category from the V3-only categoryModule path. categoryId is
     * sent as the sole parameter and the reply is a generic VRBaseResponse.
     */
    public void getVideo3DCategoryModuleV2(long categoryId, ApiRequest.FinishCallback<VRBaseResponse> callback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("", String.valueOf(categoryId)));

        ApiRequest request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET")
                .path(GET_VIDEO_CATEGORY_MODULE_V3)
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .disableCache(false)
                .responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(new StatsCallback("getVideo3DCategoryModule",
                        "key_api_video_get_categories_s",
                        "key_api_video_get_categories_f"))
                .callback(callback)
                .build();
        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Pages a category's videos on the V3 threeInOne path with a two-part cursor. lastId and
     * lastTime are both sent, so a caller continues by passing the id and time of the last item
     * already shown; itemCount sets the page size.
     */
    public void getVideo3DMoreListV2(long categoryId,
                                     int itemCount,
                                     long lastId,
                                     long lastTime,
                                     ApiRequest.FinishCallback<VRBaseResponse> callback) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel",
                ""));
        params.add(new BasicNameValuePair("", String.valueOf(categoryId)));
        params.add(new BasicNameValuePair("itemCount", String.valueOf(itemCount)));
        params.add(new BasicNameValuePair("lastId", String.valueOf(lastId)));
        params.add(new BasicNameValuePair("lastTime", String.valueOf(lastTime)));

        ApiRequest request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET")
                .path(GET_VIDEO_CATEGORY_LIST_V3)
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .disableCache(false)
                .responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(new StatsCallback("getVideo3DMoreList",
                        "key_api_video_get_list_s",
                        "key_api_video_get_list_f"))
                .callback(callback)
                .build();
        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Fetches one page of all sources from the V3 path only, as a generic VRBaseResponse.
     * getVideo3DAllSources covers the same listing with a typed VR3DSource response and a login
     * check.
     */
    public void getVideo3DAllSourcesV2(int page, ApiRequest.FinishCallback<VRBaseResponse> callback) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel",
                ""));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));


        ApiRequest request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET")
                .path(GET_VIDEO_ALL_SOURCES_V3)
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .disableCache(false)
                .responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(new StatsCallback("getVideo3DAllSources",
                        "key_api_video_get_all_zones_s",
                        "key_api_video_get_all_zones_f"))
                .callback(callback)
                .build();
        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Pages one source's videos on the V3 threeInOne source path using the same lastId and
     * lastTime cursor as getVideo3DMoreListV2, with sourceId sent in place of the category id.
     */
    public void getVideo3DZoneListV2(long sourceId,
                                     int itemCount,
                                     long lastId,
                                     long lastTime,
                                     ApiRequest.FinishCallback<VRBaseResponse> callback) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel",
                ""));
        params.add(new BasicNameValuePair("", String.valueOf(sourceId)));
        params.add(new BasicNameValuePair("itemCount", String.valueOf(itemCount)));
        params.add(new BasicNameValuePair("lastId", String.valueOf(lastId)));
        params.add(new BasicNameValuePair("lastTime", String.valueOf(lastTime)));

        ApiRequest request = new ApiRequest.Builder<VRBaseResponse>()
                .name("GET")
                .path(GET_VIDEO_ZONE_LIST_V3)
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .disableCache(false)
                .responseClass(VRBaseResponse.class)
                .addParams(params)
                .responseListener(new StatsCallback("getVideo3DZoneList",
                        "key_api_video_get_list_s",
                        "key_api_video_get_list_f"))
                .callback(callback)
                .build();
        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Loads the 3D operation main menu with incremental caching. protocolVersion=2 is added before
     * the cache lookup, so it is part of what getCacheUpdateTime receives, and only lastUpdateTime
     * is appended afterwards.
     */
    public void getVideo3DMainMenu(ApiRequest.FinishCallback<VRVideo3DMainMenu> callback) {

        String path = GET_OPERATION_LIST_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_OPERATION_LIST_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        // Created before the parameters because the lookup below needs both the parameter list and
        // this manager; the same manager is then attached to the request.
        RequestCacheManager cacheManager = new RequestCacheManager();

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", ""));
        params.add(new BasicNameValuePair("protocolVersion", "2"));
        // The parameter list at this point holds only channel and protocolVersion.
        long lastUpdateTime = cacheManager.getCacheUpdateTime(params, path);
        params.add(new BasicNameValuePair("lastUpdateTime", String.valueOf(lastUpdateTime)));

        ApiRequest request = new ApiRequest.Builder<VRVideo3DMainMenu>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .disableCache(false)
                .responseClass(VRVideo3DMainMenu.class)
                .cacheManager(cacheManager)
                .addParams(params)
                .responseListener(new StatsCallback("getVideo3DMainMenu",
                        "key_api_video_get_mainmenu_s",
                        "key_api_video_get_mainmenu_f"))
                .callback(callback)
                .build();

        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }


    /**
     * Loads a content module keyed by contentId and contentType, cached the same way as
     * getVideo3DMainMenu. The update time is looked up with both identifying parameters present,
     * so each contentId and contentType pair has its own stored time.
     */
    public void getVideo3DModule(long contentId,
                                 int contentType,
                                 ApiRequest.FinishCallback<VRVideo3DMainMenu> callback) {

        String path = GET_MODULE_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_MODULE_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        // A new cache manager per call, shared between the lookup below and the request so the
        // returned data is recorded against the same parameters.
        RequestCacheManager cacheManager = new RequestCacheManager();

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair(RES_3D, String.valueOf(contentId)));
        params.add(new BasicNameValuePair("contentType", String.valueOf(contentType)));
        // Looked up before lastUpdateTime is added, so the cache key reflects only contentId and
        // contentType.
        long lastUpdateTime = cacheManager.getCacheUpdateTime(params, path);
        params.add(new BasicNameValuePair("lastUpdateTime", String.valueOf(lastUpdateTime)));

        ApiRequest request = new ApiRequest.Builder<VRVideo3DMainMenu>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .disableCache(false)
                .responseClass(VRVideo3DMainMenu.class)
                .cacheManager(cacheManager)
                .addParams(params)
                .responseListener(new StatsCallback("getVideo3DModule",
                        "key_api_video_get_module_s",
                        "key_api_video_get_module_f"))
                .callback(callback)
                .build();

        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Pages a content listing with optional sorting. sortContent is added only when non-empty;
     * TextUtils.isEmpty treats both null and the empty string as empty, so neither reaches the
     * server. sortType is always sent.
     */
    public void getVideo3DMoreList(long contentId,
                                   int contentType,
                                   int itemCount,
                                   int sortType,
                                   String sortContent,
                                   ApiRequest.FinishCallback<VRVideo3DMoreList> callback) {

        String path = GET_MORE_LIST_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_MORE_LIST_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", ""));
        params.add(new BasicNameValuePair("contentId", String.valueOf(contentId)));
        params.add(new BasicNameValuePair("contentType", String.valueOf(contentType)));
        params.add(new BasicNameValuePair("itemCount", String.valueOf(itemCount)));

        // Example: sortContent null gives channel, contentId, contentType, itemCount and sortType;
        // sortContent "abc" adds sortContent=abc before sortType.
        if (!TextUtils.isEmpty(sortContent)) {
            params.add(new BasicNameValuePair("sortContent", sortContent));
        }

        // Sent after the optional sortContent, so the parameter order shifts when sortContent is
        // omitted.
        params.add(new BasicNameValuePair("sortType", String.valueOf(sortType)));

        ApiRequest request = new ApiRequest.Builder<VRVideo3DMoreList>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .disableCache(false)
                .responseClass(VRVideo3DMoreList.class)
                .addParams(params)
                .responseListener(new StatsCallback("getVideo3DMoreList",
                        "key_api_video_get_list_s",
                        "key_api_video_get_list_f"))
                .callback(callback)
                .build();

        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Fetches all categories for the 3D view. It hits the same endpoints as
     * getVideo2DAllCategoryList but sends only channel and parses into VR3DCategory.
     */
    public void getVideo3DAllCategories(ApiRequest.FinishCallback<VR3DCategory> callback) {

        String path = GET_VIDEO_ALL_CATEGORIES_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_VIDEO_ALL_CATEGORIES_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", ""));

        ApiRequest request = new ApiRequest.Builder<VR3DCategory>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .disableCache(false)
                .responseClass(VR3DCategory.class)
                .addParams(params)
                .responseListener(new StatsCallback("getVideo3DAllCategories",
                        "key_api_video_get_all_categories_s",
                        "key_api_video_get_all_categories_f"))
                .callback(callback)
                .build();

        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Fetches one page of all sources into a typed VR3DSource. It uses the same endpoints and
     * stats keys as getVideoAllZones, which parses the same request into VRAllZonesList.
     */
    public void getVideo3DAllSources(int page, ApiRequest.FinishCallback<VR3DSource> callback) {

        String path = GET_VIDEO_ALL_SOURCES_V2;
        ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

        if (AppComponentHolder.getInstance()
                .getAccountManager()
                .isLoggedIn()) {
            path = GET_VIDEO_ALL_SOURCES_V3;
            version = ApiRequest.ServerVersion.SERVER_V3;
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("channel", ""));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));

        ApiRequest request = new ApiRequest.Builder<VR3DSource>()
                .name("GET")
                .path(path)
                .serverVersion(version)
                .disableCache(false)
                .responseClass(VR3DSource.class)
                .addParams(params)
                .responseListener(new StatsCallback("getVideo3DAllSources",
                        "key_api_video_get_all_zones_s",
                        "key_api_video_get_all_zones_f"))
                .callback(callback)
                .build();

        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }
    
    /**
     * Creates a video download order by POSTing to the V3 unified-order path, whatever the login
     * state. String arguments pass through AppUtils.nullToEmpty before being sent, device
     * identifiers are read from the app context and transformed by HashHelper, and videoId and
     * feeValue are sent as decimal text.
     */
    public void createVideoPurchaseOrder(String appId,
                                         String appKey,
                                         String openId,
                                         String sdkVersion,
                                         long videoId,
                                         int feeValue,
                                         ApiRequest.FinishCallback<VRAppPurchaseOrder> callback) {

        // The caller's appId is sent under the key devAppId, not appId.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("devAppId", AppUtils.nullToEmpty(appId)));
        params.add(new BasicNameValuePair("appKey", AppUtils.nullToEmpty(appKey)));
        params.add(new BasicNameValuePair("openId", AppUtils.nullToEmpty(openId)));

        // Device identifiers are read from the Android context on every call, so this method needs
        // whatever permissions DeviceInfo requires to read them. Each value goes through
        // HashHelper before it is added.
        String imei = HashHelper.obfuscate(DeviceInfo.getImei(AppContextHolder.getContext()));
        String imsi = HashHelper.obfuscate(DeviceInfo.getImsi(AppContextHolder.getContext()));
        String mac = HashHelper.obfuscate(DeviceInfo.getMac(AppContextHolder.getContext()));

        // The HashHelper results are also wrapped in nullToEmpty, so an identifier the device
        // cannot supply is sent through that helper rather than as a raw null.
        params.add(new BasicNameValuePair("imei", AppUtils.nullToEmpty(imei)));
        params.add(new BasicNameValuePair("imsi", AppUtils.nullToEmpty(imsi)));
        params.add(new BasicNameValuePair("mac", AppUtils.nullToEmpty(mac)));
        params.add(new BasicNameValuePair("sdkVersion", AppUtils.nullToEmpty(sdkVersion)));

        // feeValue is an int sent as its decimal text, for example 100 becomes feeValue=100; no
        // unit conversion happens here.
        params.add(new BasicNameValuePair("videoId", String.valueOf(videoId)));
        params.add(new BasicNameValuePair("feeValue", String.valueOf(feeValue)));

        // The only request built with the POST method name. Its stats keys are named for an app
        // purchase order even though this is a video order.
        ApiRequest request = new ApiRequest.Builder<VRAppPurchaseOrder>()
                .name("POST")
                .path(POST_CREATE_VIDEO_PURCHASE_ORDER_V3)
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .responseClass(VRAppPurchaseOrder.class)
                .addParams(params)
                .responseListener(new StatsCallback("createVideoPurchaseOrder",
                        "key_api_video_post_create_app_purchase_order_s",
                        "key_api_video_post_create_app_purchase_order_f"))
                .callback(callback)
                .build();
        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

    /**
     * Asks the V3 server for the paid status of several videos at once. videoIds is passed through
     * unchanged as the ids value, so the caller must format the list as the server expects;
     * getVideoSummary(HashSet) shows one way to join ids into a string.
     */
    public void getVideoPaidStatusList(String videoIds, ApiRequest.FinishCallback<VRVideoPaidStatusList> callback) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("ids", videoIds));

        ApiRequest request = new ApiRequest.Builder<VRVideoPaidStatusList>()
                .name("GET")
                .path(GET_VIDEO_PAID_STATUS_V3)
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .disableCache(false)
                .responseClass(VRVideoPaidStatusList.class)
                .addParams(params)
                .responseListener(new StatsCallback("getVideoPaidStatus",
                        RES_2D,
                        RES_2D))
                .callback(callback)
                .build();
        AppComponentHolder.getInstance()
                .getApiManager()
                .sendRequest(request);
    }

}
