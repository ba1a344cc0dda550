/*
 * Connects callback-based callers to login, purchase-order creation, payment and purchase-result
 * lookup. Each static method hands its work to the RxJava io scheduler and returns at once, so
 * results reach the caller only through the callback it passed, and any callback may be null. App
 * id and key are read from AppCredentials inside each scheduled task, so they are the values
 * current when the task runs, not when the method was called. No method checks that another ran
 * first; the order of login, order creation, payment and query is left to the caller.
 */
package com.mi.dlabs.vr.unitygateway.gateway;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;
import com.mi.dlabs.vr.appsdkservice.event.QueryTradeResultEvent;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppPurchaseOrder;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppQueryPaymentResult;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.login.AppCredentials;
import com.mi.dlabs.vr.login.LoginManager;
import com.mi.dlabs.vr.login.LoginListener;
import com.mi.dlabs.vr.callback.PayCallback;
import com.mi.dlabs.vr.client.AppSdkClient;
import com.mi.dlabs.vr.unitygateway.callback.IAppSdkLoginCallback;
import com.mi.dlabs.vr.unitygateway.callback.IPayOrderCreateCallback;
import com.mi.dlabs.vr.unitygateway.callback.IPurchaseOrderCallback;
import com.mi.dlabs.vr.unitygateway.callback.IPurchaseQueryCallback;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields or shared state, so concurrent calls do not interfere with each other inside
 * this class.
 */
public class PaymentGateway {

    /**
     * Starts the login attempt off the caller's thread; LoginManager decides whether a login is
     * actually needed.
     */
    public static void doSdkLoginIfNotLogined(final IAppSdkLoginCallback callback) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().loginIfNeeded(new LoginListener() {
                    @Override
                    public void onSdkLoginFinished(boolean success, String ticket) {
                        // A null callback still triggers the login; only the report is skipped.
                        if (callback != null) {
                            // The ticket is passed through AppUtils.nullToEmpty before reaching the
                            // callback, never as received.
                            callback.appSdkLoginFinished(success,
                                    com.getkeepsafe.relinker.AppUtils.nullToEmpty(ticket));
                        }
                    }
                });
            }
        });
    }

    /**
     * The appId argument is the target app and is sent separately from AppCredentials' own app id,
     * which identifies the caller.
     */
    public static void createAppPurchaseOrder(
            final String appId,
            final long reqId,
            final String payload,
            final int feeValue,
            final IPurchaseOrderCallback callback) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Version code, request id, payload and fee are passed through unchanged; the
                // server decides the final fee.
                AppComponentHolder.getInstance().getAppHttpManager().createAppPurchaseOrder(
                        AppCredentials.getInstance().getAppId(),
                        AppCredentials.getInstance().getAppKey(),
                        appId,
                        AppHelper.readVersionCode(),
                        reqId,
                        payload,
                        feeValue,
                        new ApiRequest.FinishCallback() {
                            // The error argument is never read; success is judged only from the
                            // response object.
                            @Override
                            public final void onFinished(Object response, ApiErrorCode error) {
                                // The cast assumes the response is a VRAppPurchaseOrder or null;
                                // null falls through to the failure branch.
                                VRAppPurchaseOrder vrAppPurchaseOrder = (VRAppPurchaseOrder) response;
                                // All three checks must pass. For example, a non-null response
                                // whose isSuccess() is false reports false, reqId, "" and 0.
                                if (vrAppPurchaseOrder != null
                                        && vrAppPurchaseOrder.isSuccess()
                                        && vrAppPurchaseOrder.data != null) {
                                    if (callback != null) {
                                        // The reqId given by the caller is echoed back so the
                                        // caller can match this reply to its request. The fee
                                        // reported is the one in the response, which may differ
                                        // from the fee requested.
                                        callback.appPurchaseOrderCreated(true,
                                                reqId,
                                                com.getkeepsafe.relinker.AppUtils.nullToEmpty(vrAppPurchaseOrder.data.orderId),
                                                vrAppPurchaseOrder.data.feeValue);
                                    }
                                } else {
                                    if (callback != null) {
                                        // On failure the order id is an empty string and the fee
                                        // is 0, never null.
                                        callback.appPurchaseOrderCreated(false, reqId, "", 0);
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Like createAppPurchaseOrder but without a payload, and it goes through the video HTTP
     * manager.
     */
    public static void createVideoPurchaseOrder(
            final String videoId,
            final long reqId, final int feeValue,
            final IPurchaseOrderCallback callback) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                AppComponentHolder.getInstance().getVideoHttpManager().createVideoPurchaseOrder(
                        AppCredentials.getInstance().getAppId(),
                        AppCredentials.getInstance().getAppKey(),
                        videoId,
                        AppHelper.readVersionCode(),
                        reqId,
                        feeValue,

                        new ApiRequest.FinishCallback() {
                            // As with app orders, the error code is ignored.
                            @Override
                            public final void onFinished(Object response, ApiErrorCode error) {
                                // Video orders reuse the VRAppPurchaseOrder response type.
                                VRAppPurchaseOrder vrVideoPurchaseOrder = (VRAppPurchaseOrder) response;
                                // Here the null-callback check wraps both branches, so with a null
                                // callback the response is never examined.
                                if (callback != null) {

                                    if (vrVideoPurchaseOrder != null
                                            && vrVideoPurchaseOrder.isSuccess()
                                            && vrVideoPurchaseOrder.data != null) {
                                        callback.videoPurchaseOrderCreated(true, reqId,
                                                com.getkeepsafe.relinker.AppUtils.nullToEmpty(vrVideoPurchaseOrder.data.orderId),
                                                vrVideoPurchaseOrder.data.feeValue);
                                    } else {
                                        // Failure reports the same empty order id and zero fee as
                                        // the app-order path.
                                        callback.videoPurchaseOrderCreated(false, reqId, "", 0);
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Sends an order to the pay service through AppSdkClient; only the status code reaches the
     * caller.
     */
    public static void createPayOrder(final int feeValue,
                                      final String productName,
                                      final String cpOrderId,
                                      final String openId,
                                      final String orderType,
                                      final IPayOrderCreateCallback callback) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // A fresh IPCOrderInfo is built for each call, so nothing is shared between calls.
                IPCOrderInfo orderInfo = new IPCOrderInfo();
                orderInfo.setAppId(AppCredentials.getInstance().getAppId());
                orderInfo.setAppKey(AppCredentials.getInstance().getAppKey());
                // feeValue is handed to setAmounts as given, with no range or sign check here.
                orderInfo.setAmounts(feeValue);
                orderInfo.setProductName(productName);
                orderInfo.setCpOrderId(cpOrderId);
                orderInfo.setOpenId(openId);
                // The order type travels to the pay service inside the CP extra data
                Map<String, String> params = new HashMap<>();
                // HashMap accepts a null orderType, so a null key value reaches CommonUtils.buildQueryString unchanged.
                params.put("order_type", orderType);
                // The query string built from the single order_type entry becomes the CP extra
                // data.
                orderInfo.setCpExtraData(CommonUtils.buildQueryString(params));
                AppSdkClient.getInstance().createPayOrderInfo2(orderInfo, new PayCallback() {
                    @Override
                    public final void onCreatePayOrderInfoCallback(int code, IPCOrderInfo orderInfo) {
                        // The code is forwarded as received, so its meaning is set by the pay
                        // service, not checked here.
                        if (callback != null) {
                            callback.payOrderCreated(code);
                        }
                    }

                    // This callback is required by PayCallback but does nothing here.
                    @Override
                    public final void onPayOrder3DUIStart(IPCOrderInfo orderInfo) {
                    }
                });
            }
        });
    }

    /**
     * orderId should come from an earlier order-creation callback, and appId names the app being
     * checked.
     */
    public static void queryPurchaseResult(
            final String orderId,
            final String appId,
            final IPurchaseQueryCallback callback) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Only app purchases are queried here; there is no video-specific query.
                AppComponentHolder.getInstance().getAppHttpManager().queryAppPurchaseResult(
                        AppCredentials.getInstance().getAppId(),
                        AppCredentials.getInstance().getAppKey(),
                        appId,
                        orderId,
                        new ApiRequest.FinishCallback() {
                            @Override
                            public final void onFinished(Object response, ApiErrorCode error) {
                                VRAppQueryPaymentResult vrQueryResult = (VRAppQueryPaymentResult) response;
                                // A purchase counts when the trade is either successful or finished
                                boolean isSuccess = false;
                                // Any failed check, such as a null response, a null data field or
                                // a status that is neither successful nor finished, leaves
                                // isSuccess false.
                                if (vrQueryResult != null
                                        && vrQueryResult.isSuccess()
                                        && vrQueryResult.data != null
                                        && (QueryTradeResultEvent.isTradeSuccessful(vrQueryResult.data.paymentStatus)
                                        || QueryTradeResultEvent.isTradeFinished(vrQueryResult.data.paymentStatus))) {
                                    isSuccess = true;
                                }

                                // The caller gets only a boolean, so a failed request and an
                                // unpaid order look the same.
                                if (callback != null) {
                                    callback.purchaseQueried(isSuccess);
                                }
                            }
                        });
            }
        });
    }
}
