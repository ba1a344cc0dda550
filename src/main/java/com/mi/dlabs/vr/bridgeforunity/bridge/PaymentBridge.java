/*
 * Bridges the app-purchase and SDK-payment flow onto a network thread pool, so every public method
 * returns at once and reports its outcome later by posting one of the nested event classes to the
 * default EventBus. Callers must subscribe to those events to see any result. Login reports an
 * openId in AppSdkLoginEvent, and the order-creation and query calls each take an openId. The
 * orderId carried by AppPurchaseOrderCreateEvent is what queryAppPurchaseResult takes. The only
 * shared input is the AppCredentials singleton, which supplies the app id and key on every
 * request.
 */
package com.mi.dlabs.vr.bridgeforunity.bridge;

import com.mi.dlabs.vr.callback.PayCallback;
import com.mi.dlabs.vr.client.AppSdkClient;
import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;
import com.mi.dlabs.vr.appsdkservice.event.QueryTradeResultEvent;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppPurchaseOrder;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppQueryPaymentResult;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;
import com.mi.dlabs.vr.login.AppCredentials;
import com.mi.dlabs.vr.login.LoginListener;
import com.mi.dlabs.vr.login.LoginManager;

import de.greenrobot.event.EventBus;

public class PaymentBridge {

    /**
     * Runs loginIfNeeded off the calling thread; the only way to learn whether it succeeded, or
     * which openId it produced, is the AppSdkLoginEvent posted from the listener.
     */
    public static void doSdkLoginIfNotLogined() {
        ThreadPools.submitNetwork(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().loginIfNeeded(new LoginListener() {
                    @Override
                    public void onSdkLoginFinished(boolean isSuccessful, String openId) {
                        // EventBus delivers this on the thread that invoked the listener unless
                        // the subscriber declares another thread mode.
                        EventBus.getDefault().post(new AppSdkLoginEvent(isSuccessful, openId));
                    }
                });
            }
        });
    }

    /**
     * Sends the credentials, the caller's openId, this app's version code and the target app id,
     * package name and price to the HTTP manager, then turns the reply into one
     * AppPurchaseOrderCreateEvent.
     */
    public static void createAppPurchaseOrder(final String openId,
                                              final long appId,
                                              final String packageName,
                                              final int convertedCNYPrice) {
        ThreadPools.submitNetwork(new Runnable() {
            @Override
            public void run() {
                AppComponentHolder.getInstance().getAppHttpManager().createAppPurchaseOrder(
                        AppCredentials.getInstance().getAppId(), AppCredentials.getInstance().getAppKey(), openId,
                        AppHelper.readVersionCode(), appId, packageName, convertedCNYPrice, new ApiRequest.FinishCallback<VRAppPurchaseOrder>() {

                            @Override
                            public void onFinished(VRAppPurchaseOrder result, ApiErrorCode errorCode) {
                                // Success needs all three checks to pass: a non-null result,
                                // isSuccess(), and non-null data. A null reply, a server error or
                                // missing data all fall to the failure branch, and errorCode is
                                // never forwarded.
                                if (result != null && result.isSuccess() && result.data != null) {
                                    // orderId and feeValue come from the server's reply, and that
                                    // orderId is the value queryAppPurchaseResult later takes.
                                    EventBus.getDefault().post(new AppPurchaseOrderCreateEvent(true, result.data.orderId, result.data.feeValue));
                                } else {
                                    // On failure subscribers receive a null orderId and feeValue
                                    // 0, so they must check isSuccessful before using either.
                                    EventBus.getDefault().post(new AppPurchaseOrderCreateEvent(false, null, 0));
                                }
                            }
                        });

            }
        });
    }

    /**
     * Packs the credentials and arguments into an IPCOrderInfo and hands it to the SDK client. The
     * client's integer result code is passed on unchanged as CreatePayOrderEvent.status.
     */
    public static void createPayOrder(final int convertedCNYPrice,
                                      final String productName,
                                      final String cpOrderId,
                                      final String openId) {
        ThreadPools.submitNetwork(new Runnable() {
            @Override
            public void run() {
                IPCOrderInfo ipcOrderInfo = new IPCOrderInfo();
                ipcOrderInfo.setAppId(AppCredentials.getInstance().getAppId());
                ipcOrderInfo.setAppKey(AppCredentials.getInstance().getAppKey());
                ipcOrderInfo.setAmounts(convertedCNYPrice);
                ipcOrderInfo.setProductName(productName);
                ipcOrderInfo.setCpOrderId(cpOrderId);
                ipcOrderInfo.setOpenId(openId);

                AppSdkClient.getInstance().createPayOrderInfo2(ipcOrderInfo, new PayCallback() {
                    @Override
                    public void onPayOrder3DUIStart(IPCOrderInfo ipcOrderInfo) {

                    }

                    @Override
                    public void onCreatePayOrderInfoCallback(int result, IPCOrderInfo ipcOrderInfo) {
                        // The result code is copied as-is, and its meaning is defined by the SDK
                        // client rather than here.
                        EventBus.getDefault().post(new CreatePayOrderEvent(result));
                    }
                });
            }
        });
    }

    /**
     * Asks the server for the payment status of orderId and reduces it to a single boolean in
     * QueryAppPurchaseEvent.
     */
    public static void queryAppPurchaseResult(final String orderId, final String openId) {
        ThreadPools.submitNetwork(new Runnable() {
            @Override
            public void run() {
                AppComponentHolder.getInstance().getAppHttpManager().queryAppPurchaseResult(
                        AppCredentials.getInstance().getAppId(), AppCredentials.getInstance().getAppKey(), openId,
                        orderId, new ApiRequest.FinishCallback<VRAppQueryPaymentResult>() {
                            @Override
                            public void onFinished(VRAppQueryPaymentResult result, ApiErrorCode errorCode) {
                                if (result != null && result.isSuccess() && result.data != null) {
                                    String paymentStatus = result.data.paymentStatus;
                                    // Either a "successful" or a "finished" trade status counts as
                                    // paid. Any other status, for example one still pending,
                                    // yields false.
                                    boolean isSuccessful = QueryTradeResultEvent.isTradeSuccessful(paymentStatus)
                                            || QueryTradeResultEvent.isTradeFinished(paymentStatus);
                                    EventBus.getDefault().post(new QueryAppPurchaseEvent(isSuccessful));
                                } else {
                                    // A failed request posts the same false event as an unpaid
                                    // order, so subscribers cannot tell the two apart.
                                    EventBus.getDefault().post(new QueryAppPurchaseEvent(false));
                                }
                            }
                        }
                );
            }
        });
    }


    /**
     * Login outcome; openId is the value the order and query calls take as their openId parameter.
     */
    public static class AppSdkLoginEvent {
        public boolean isSuccessful;
        public String openId;

        public AppSdkLoginEvent(boolean isSuccessful, String openId) {
            this.isSuccessful = isSuccessful;
            this.openId = openId;
        }
    }

    /**
     * status holds the raw code from onCreatePayOrderInfoCallback.
     */
    public static class CreatePayOrderEvent {
        public int status;

        public CreatePayOrderEvent(int status) {
            this.status = status;
        }
    }

    /**
     * Built with a null orderId and feeValue 0 whenever isSuccessful is false.
     */
    public static class AppPurchaseOrderCreateEvent {
        public boolean isSuccessful;
        public String orderId;
        public int feeValue;

        public AppPurchaseOrderCreateEvent(boolean isSuccessful, String orderId, int feeValue) {
            this.isSuccessful = isSuccessful;
            this.orderId = orderId;
            this.feeValue = feeValue;
        }
    }

    /**
     * isSuccessful is true only for a successful or finished trade status.
     */
    public static class QueryAppPurchaseEvent {
        public boolean isSuccessful;

        public QueryAppPurchaseEvent(boolean isSuccessful) {
            this.isSuccessful = isSuccessful;
        }
    }

}
