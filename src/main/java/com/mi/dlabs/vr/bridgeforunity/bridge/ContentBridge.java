/*
 * Static entry points that start content-list requests and report the results as events. Each
 * public call schedules work on RxJava's io scheduler and returns at once. That work asks the
 * video or app HTTP manager from AppComponentHolder for a menu, module, more-list, category list
 * or zone list. The manager's FinishCallback casts the response to the expected model and posts a
 * matching event on the default EventBus. It posts only when the response is non-null and reports
 * success, and for most calls only when it is also non-empty; otherwise nothing is posted. The
 * caller's tag travels inside each event, so subscribers can tell which request a result answers.
 * Video module and more-list responses have their content types rewritten before posting.
 */
package com.mi.dlabs.vr.bridgeforunity.bridge;

import com.mi.dlabs.vr.bridgeforunity.event.RemoteApp3DMainTabLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.RemoteApp3DModuleLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.RemoteApp3DMoreListLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.RemoteVideo3DMainTabLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.RemoteVideo3DModuleLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.RemoteVideo3DMoreListLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorRemoteAllCategoriesLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorRemoteAllZonesLoadEvent;
import com.mi.dlabs.vr.bridgeforunity.event.ThorRemoteMoreZonesLoadEvent;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.ddd.VR3DCategory;
import com.mi.dlabs.vr.commonbiz.api.model.ddd.VR3DSource;
import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRApp3DMainMenu;
import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRApp3DMoreList;
import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRVideo3DMainMenu;
import com.mi.dlabs.vr.commonbiz.api.model.ddd.VRVideo3DMoreList;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;

import de.greenrobot.event.EventBus;

import io.reactivex.schedulers.Schedulers;

/**
 * 在unity工程中调用，不要随意修改方法，如果要修改需要请确保不影响unity工程的调用。
 */
public class ContentBridge {

    private static final String TAG = "ContentBridge";

    /**
     * @param tag user custom
     */
    public static void getLocalVideo3DMainTab(String tag) {
        // Delegates straight to the remote request, so the result arrives as a
        // RemoteVideo3DMainTabLoadEvent rather than as a separate local event.
        getRemoteVideo3DMainTab(tag);
    }

    public static void getLocalApp3DMainTab(String tag) {
        // Delegates to the remote request; the result arrives as a RemoteApp3DMainTabLoadEvent.
        getRemoteApp3DMainTab(tag);
    }

    public static void getLocalVideo3DModule(String tag, long tabId, int tabType) {
        // Delegates to the remote request, including its content-type rewrite, and posts a
        // RemoteVideo3DModuleLoadEvent.
        getRemoteVideo3DModule(tag, tabId, tabType);
    }

    public static void getLocalApp3DModule(String tag, long tabId, int tabType) {
        // Delegates to the remote request and posts a RemoteApp3DModuleLoadEvent.
        getRemoteApp3DModule(tag, tabId, tabType);
    }

    public static void getRemoteVideo3DMainTab(final String tag) {
        // Runs the request off the calling thread, so the method returns before any response
        // exists and the result is seen only through the posted event.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // The FinishCallback receives the raw response and an error code; only the
                // response is inspected here, and the error code is not used.
                AppComponentHolder.getInstance().getVideoHttpManager().getVideo3DMainMenu(new ApiRequest.FinishCallback() {
                    @Override
                    public void onFinished(Object response, ApiErrorCode requestInfo) {
                        VRVideo3DMainMenu tab = (VRVideo3DMainMenu)response;
                        // A null, failed or empty menu posts nothing, so a subscriber waiting on
                        // this tag gets no event at all and must not rely on one arriving.
                        if (null != tab && tab.isSuccess() && !tab.isEmpty()) {
                            EventBus.getDefault().post(new RemoteVideo3DMainTabLoadEvent(tag, tab));
                        }
                    }
                });
            }
        });
    }

    public static void getRemoteApp3DMainTab(final String tag) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                AppComponentHolder.getInstance().getAppHttpManager().getApp3DMainMenu(new ApiRequest.FinishCallback() {
                    @Override
                    public void onFinished(Object response, ApiErrorCode requestInfo) {
                        VRApp3DMainMenu tab = (VRApp3DMainMenu)response;
                        if (null != tab && tab.isSuccess() && !tab.isEmpty()) {
                            EventBus.getDefault().post(new RemoteApp3DMainTabLoadEvent(tag, tab));
                        }
                    }
                });
            }
        });
    }

    public static void getRemoteVideo3DModule(final String tag, final long tabId, final int tabType) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                AppComponentHolder.getInstance().getVideoHttpManager().getVideo3DModule(tabId, tabType, new ApiRequest.FinishCallback() {
                    @Override
                    public void onFinished(Object response, ApiErrorCode requestInfo) {
                        VRVideo3DMainMenu module = (VRVideo3DMainMenu) response;
                        // Unlike the main-tab and more-list calls, there is no emptiness check, so
                        // a successful but empty module is still posted.
                        if (null != module && module.isSuccess()) {
                            // Rewrites content types in place before posting, so subscribers see
                            // type 6 wherever the server sent 5.
                            fixContentType(module);
                            EventBus.getDefault().post(new RemoteVideo3DModuleLoadEvent(tag, module));
                        }
                    }
                });
            }
        });
    }

    public static void getRemoteApp3DModule(final String tag, final long tabId, final int tabType) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                AppComponentHolder.getInstance().getAppHttpManager().getApp3DModule(tabId, tabType, new ApiRequest.FinishCallback() {
                    @Override
                    public void onFinished(Object response, ApiErrorCode requestInfo) {
                        VRApp3DMainMenu module = (VRApp3DMainMenu)response;
                        // There is no emptiness check and no content-type rewrite here; an app
                        // module is posted as received once it reports success.
                        if (null != module && module.isSuccess()) {
                            EventBus.getDefault().post(new RemoteApp3DModuleLoadEvent(tag, module));
                        }
                    }
                });
            }
        });
    }

    public static void getRemoteVideo3DMoreList(final String tag, final long tabId, final int tabType, final int pageNum, final int position, final String extraInfo) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // pageNum, position and extraInfo are passed unchanged to the manager; this class
                // neither validates them nor tracks paging.
                AppComponentHolder.getInstance().getVideoHttpManager().getVideo3DMoreList(tabId, tabType, pageNum, position, extraInfo, new ApiRequest.FinishCallback() {
                    @Override
                    public void onFinished(Object response, ApiErrorCode requestInfo) {
                        VRVideo3DMoreList module = (VRVideo3DMoreList)response;
                        if (null != module && module.isSuccess() && !module.isEmpty()) {
                            // Runs only after the null, success and non-empty checks above; the
                            // rewrite changes the same response object that the event then
                            // carries.
                            fixContentTypeMore(module);
                            EventBus.getDefault().post(new RemoteVideo3DMoreListLoadEvent(tag, module));
                        }
                    }
                });
            }
        });
    }

    public static void getRemoteApp3DMoreList(final String tag, final long tabId, final int tabType, final int pageNum, final int position, final String extraInfo) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                AppComponentHolder.getInstance().getAppHttpManager().getApp3DMoreList(tabId, tabType, pageNum, position, extraInfo, new ApiRequest.FinishCallback() {
                    @Override
                    public void onFinished(Object response, ApiErrorCode requestInfo) {
                        VRApp3DMoreList module = (VRApp3DMoreList)response;
                        if (null != module && module.isSuccess() && !module.isEmpty()) {
                            // App more-lists get the same checks as video more-lists but no
                            // content-type rewrite.
                            EventBus.getDefault().post(new RemoteApp3DMoreListLoadEvent(tag, module));
                        }
                    }
                });
            }
        });
    }

    // vrType: 0 = video, 1 = app
    public static void getRemoteAllCategories(final String tag, final int vrType) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                AppComponentHolder holder = AppComponentHolder.getInstance();
                // One callback serves both branches, and the event carries vrType so subscribers
                // can tell video categories from app categories.
                ApiRequest.FinishCallback callback = new ApiRequest.FinishCallback() {

                    @Override
                    public void onFinished(Object response, ApiErrorCode requestInfo) {
                        VR3DCategory categories = (VR3DCategory)response;
                        if (null != categories && categories.isSuccess() && !categories.isEmpty()) {
                            EventBus.getDefault().post(new ThorRemoteAllCategoriesLoadEvent(tag, vrType, categories));
                        }
                    }
                };
                // Any vrType other than 0 or 1 sends no request and so never posts an event.
                if (vrType == 0) {
                    holder.getVideoHttpManager().getVideo3DAllCategories(callback);
                } else if (vrType == 1) {
                    holder.getAppHttpManager().getApp3DAllCategoryList(callback);
                }
            }
        });
    }

    // Only the video type (0) has zones
    private static void getRemoteZones(final String tag, final int vrType, final int categoryId, final boolean isAll) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ApiRequest.FinishCallback callback = new ApiRequest.FinishCallback() {

                    @Override
                    public void onFinished(Object response, ApiErrorCode requestInfo) {
                        VR3DSource sources = (VR3DSource)response;
                        if (null != sources && sources.isSuccess() && !sources.isEmpty()) {
                            // isAll picks only the event class; both events carry the same tag,
                            // vrType, id and sources, which lets one request path serve both the
                            // all-zones and more-zones calls.
                            Object event = isAll
                                    ? new ThorRemoteAllZonesLoadEvent(tag, vrType, categoryId, sources)
                                    : new ThorRemoteMoreZonesLoadEvent(tag, vrType, categoryId, sources);
                            EventBus.getDefault().post(event);
                        }
                    }
                };
                // For vrType 1 or any other value, no request is made and no event is posted.
                if (vrType == 0) {
                    AppComponentHolder.getInstance().getVideoHttpManager().getVideo3DAllSources(categoryId, callback);
                }
            }
        });
    }

    // Content type 5 is shown as content type 6
    private static void fixContentType(VRVideo3DMainMenu tab) {
        // Each level is null-checked, so a menu without data, items or page items is left
        // unchanged instead of being walked.
        if (null != tab && null != tab.data && null != tab.data.items) {
            for (VRVideo3DMainMenu.DataBean.ItemsBean t : tab.data.items) {
                if (null != t.pageItems) {
                    for (VRVideo3DMainMenu.DataBean.ItemsBean.PageItemsBean source : t.pageItems) {
                        // Example: page items with content types 5, 3 and 6 end up as 6, 3 and 6;
                        // only an exact 5 changes, and the change is made on the response object
                        // itself.
                        if (source.contentType == 5) {
                            source.contentType = 6;
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the same rewrite as fixContentType to more-list pages, but only page items are
     * null-checked, so list and list.data must be present; its one caller invokes it only after
     * checking that the response is non-null, successful and non-empty.
     */
    private static void fixContentTypeMore(VRVideo3DMoreList list) {
        for (VRVideo3DMoreList.DataBean.ItemsBean t : list.data.items) {
            if (null == t.pageItems) {
                continue;
            }
            for (VRVideo3DMoreList.DataBean.ItemsBean.PageItemsBean source : t.pageItems) {
                if (source.contentType == 5) {
                    source.contentType = 6;
                }
            }
        }
    }

    public static void getRemoteAllZones(final String tag, final int vrType, final int categoryId) {
        // Passing true makes getRemoteZones post a ThorRemoteAllZonesLoadEvent.
        getRemoteZones(tag, vrType, categoryId, true);
    }

    public static void getRemoteMoreZones(final String tag, final int vrType, final int sourceId) {
        // sourceId fills the categoryId parameter, so it is sent to getVideo3DAllSources and
        // reported in the event exactly as a category id would be; passing false selects
        // ThorRemoteMoreZonesLoadEvent.
        getRemoteZones(tag, vrType, sourceId, false);
    }

}
