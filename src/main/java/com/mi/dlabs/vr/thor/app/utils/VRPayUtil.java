/*
 * Runs a paid purchase as an RxJava Observable that does nothing until it is subscribed. A zero
 * price confirms at once. Any other price goes through four steps, each started from the callback
 * of the one before: log in, create a server order (app or video), pass the order to the SDK
 * client's payment flow on the main thread, then query the server once for the payment result. A
 * successful run emits CREATED, PROCESSED and CONFIRMED in that order. A failure ends the stream
 * with an error whose exception subtype names the failed step and carries a code.
 */
package com.mi.dlabs.vr.thor.app.utils;

import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.util.device.DeviceUtils;
import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;
import com.mi.dlabs.vr.appsdkservice.event.QueryTradeResultEvent;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppPurchaseOrder;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppQueryPaymentResult;
import com.mi.dlabs.vr.commonbiz.app.AppHttpManager;
import com.mi.dlabs.vr.commonbiz.video.VideoHttpManager;
import com.mi.dlabs.vr.login.AppCredentials;
import com.mi.dlabs.vr.login.LoginManager;
import com.mi.dlabs.vr.callback.PayCallback;
import com.mi.dlabs.vr.client.AppSdkClient;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class VRPayUtil {

    public static final String PURCHASE_TYPE_APP = "app";
    public static final String PURCHASE_TYPE_VIDEO = "video";
    public static final String PURCHASE_TYPE_IN_APP = "in-app";

    /**
     * Emitted in declaration order during one successful purchase; a zero-price purchase emits
     * only CONFIRMED.
     */
    public enum PayStatus {
        CREATED,
        PROCESSED,
        CONFIRMED,
    }

    /**
     * errCode holds one of the negative codes below, or, on order creation, the code taken from
     * the request error.
     */
    public static class VRPayException extends Exception {
        public int errCode;

        public VRPayException(int errCode) {
            this.errCode = errCode;
        }
    }

    public static class SDKLoginException extends VRPayException {

        public SDKLoginException(int errCode) {
            super(errCode);
        }
    }

    public static class CreateOrderException extends VRPayException {

        public CreateOrderException(int errCode) {
            super(errCode);
        }
    }

    public static class ProcessOrderException extends VRPayException {

        public ProcessOrderException(int errCode) {
            super(errCode);
        }
    }

    public static class QueryOrderException extends VRPayException {

        public QueryOrderException(int errCode) {
            super(errCode);
        }
    }

    /**
     * ERROR_CODE_DATA_ERROR covers a failed login, a missing or unsuccessful order response, SDK
     * code 103 and an unconfirmed payment status; ERROR_CODE_REQUEST_ERROR covers other SDK codes
     * and a missing query response.
     */
    public static final int ERROR_CODE_DATA_ERROR = -1;
    public static final int ERROR_CODE_REQUEST_ERROR = -2;

    public static Observable<PayStatus> purchaseProduct(final long channelId,
                                                         final String productId,
                                                         final double price,
                                                         final String productName,
                                                         final String purchaseType) {
        // These singletons and credentials are read when purchaseProduct is called, not when the
        // Observable is subscribed.
        final LoginManager loginManager = LoginManager.getInstance();
        final AppHttpManager appHttpManager = VRBizManager.getInstance().getAppHttpManager();
        final VideoHttpManager videoHttpManager = VRBizManager.getInstance().getVideoHttpManager();
        final String appKey = AppCredentials.getInstance().getAppKey();
        final String appId = AppCredentials.getInstance().getAppId();

        return Observable.create(emitter -> {
            // An exact zero skips login and all server calls, so a free product is confirmed with
            // no order created.
            if (price == 0) {
                emitter.onNext(PayStatus.CONFIRMED);
                emitter.onComplete();
                return;
            }

            // Login comes first because every later server and SDK call needs the openId it
            // returns.
            loginManager.loginIfNeeded((success, openId) -> {
                if (!success || TextUtils.isEmpty(openId)) {
                    emitter.onError(new SDKLoginException(ERROR_CODE_DATA_ERROR));
                    return;
                }
                // create order
                ApiRequest.FinishCallback createOrderCallback = (o, error) -> {
                    VRAppPurchaseOrder purchaseOrder = (VRAppPurchaseOrder) o;

                    // This check runs before the error check, so a failed request with no usable
                    // body is reported as ERROR_CODE_DATA_ERROR, not with the error's own code.
                    if (purchaseOrder == null || !purchaseOrder.isSuccess() || purchaseOrder.data == null) {
                        emitter.onError(new CreateOrderException(ERROR_CODE_DATA_ERROR));
                        return;
                    }

                    if (error != null) {
                        emitter.onError(new CreateOrderException(error.getCode()));
                    } else {
                        // CREATED is emitted before the SDK is called, so subscribers see it even
                        // if the payment step fails.
                        emitter.onNext(PayStatus.CREATED);

                        // process order
                        IPCOrderInfo orderInfo = new IPCOrderInfo();
                        orderInfo.setAppId(appId);
                        orderInfo.setAppKey(appKey);
                        // The SDK is charged the server's feeValue for the order, not the price
                        // passed in.
                        orderInfo.setAmounts(purchaseOrder.data.feeValue);
                        orderInfo.setProductName(productName);
                        orderInfo.setCpOrderId(purchaseOrder.data.orderId);
                        orderInfo.setOpenId(openId);
                        // build cp extra data
                        Map<String, String> extraDataMap = new HashMap<>();
                        // The purchase type travels to the SDK as a query-string field of the cp
                        // extra data.
                        extraDataMap.put("order_type", purchaseType);
                        String cpExtraInfo = CommonUtils.buildQueryString(extraDataMap);
                        orderInfo.setCpExtraData(cpExtraInfo);

                        PayCallback payCallback = new PayCallback() {
                            @Override
                            public void onCreatePayOrderInfoCallback(int errCode, IPCOrderInfo orderInfo) {
                                // 102 means the pay order was processed; 103 is reported as a data error
                                if (errCode != 102) {
                                    // For example, code 103 becomes -1 and code 101 becomes -2.
                                    final int realErrCode = (errCode == 103) ? ERROR_CODE_DATA_ERROR : ERROR_CODE_REQUEST_ERROR;
                                    emitter.onError(new ProcessOrderException(realErrCode));
                                    return;
                                }

                                emitter.onNext(PayStatus.PROCESSED);

                                // query result
                                ApiRequest.FinishCallback queryOrderCallback = (response, error1) -> {
                                    VRAppQueryPaymentResult queryResult = (VRAppQueryPaymentResult) response;
                                    if (queryResult == null || !queryResult.isSuccess() || queryResult.data == null) {
                                        emitter.onError(new QueryOrderException(ERROR_CODE_REQUEST_ERROR));
                                        return;
                                    }
                                    // Either a successful or a finished trade status counts as
                                    // paid; any other status ends the stream with
                                    // QueryOrderException(-1). The query runs once and is not
                                    // repeated.
                                    boolean isSuccess = QueryTradeResultEvent.isTradeSuccessful(queryResult.data.paymentStatus)
                                            || QueryTradeResultEvent.isTradeFinished(queryResult.data.paymentStatus);

                                    if (isSuccess) {
                                        emitter.onNext(PayStatus.CONFIRMED);
                                        emitter.onComplete();
                                    } else {
                                        emitter.onError(new QueryOrderException(ERROR_CODE_DATA_ERROR));
                                    }
                                };
                                appHttpManager.queryAppPurchaseResult(appId,
                                        appKey, openId, purchaseOrder.data.orderId, queryOrderCallback);
                            }

                            // Nothing is emitted when the SDK payment UI starts; progress is
                            // reported only through onCreatePayOrderInfoCallback.
                            @Override
                            public void onPayOrder3DUIStart(IPCOrderInfo orderInfo) {

                            }
                        };

                        // The SDK payment call is posted to the Android main thread, whichever
                        // thread the order callback ran on; its result comes back later through
                        // payCallback.
                        AndroidSchedulers.mainThread().scheduleDirect(() -> AppSdkClient.getInstance().createPayOrderInfo2(orderInfo, payCallback));
                    }
                };

                // in_app payment is not handled here
                if (purchaseType.equals(PURCHASE_TYPE_APP)) {
                    // The price is sent in hundredths and the int cast truncates toward zero, for
                    // example 12.5 becomes 1250; the device key ties the order to this device.
                    appHttpManager.createAppPurchaseOrder(appId,
                            appKey, openId, DeviceUtils.getDeviceKey(AppContextHolder.getContext()),
                            channelId, productId, (int) (price * 100), createOrderCallback);
                } else if (purchaseType.equals(PURCHASE_TYPE_VIDEO)) {
                    // The video order takes the same data except productId, and its response goes
                    // through the same createOrderCallback.
                    videoHttpManager.createVideoPurchaseOrder(appId, appKey, openId, DeviceUtils.getDeviceKey(AppContextHolder.getContext()),
                            channelId, (int) (price * 100), createOrderCallback);
                }
            });
        });
    }
}
