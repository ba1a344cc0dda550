/*
 * Drives the payment flow of the app SDK service through one shared instance. It opens the order
 * screen, sends the order, payment, trade-query and decrypt requests to the server, and passes
 * results to the calling apps' IVRPayCallback objects. Work that touches the callback list or
 * starts the screen is posted as messages to PayHandler, while saving orders and querying pay
 * results go to the IO thread pool. Once registerReceiver has run, broadcasts caught by
 * ActionReceiver either start server requests through the task runner or queue a callback
 * notification. Every server request is a POST with device parameters added and caching turned
 * off, and its outcome goes to the callback object given to the builder.
 */
package com.mi.dlabs.vr.appsdkservice.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.handler.ServiceHandlerThread;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.appsdkservice.IVRPayCallback;
import com.mi.dlabs.vr.appsdkservice.PayQueryCallback;
import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;
import com.mi.dlabs.vr.appsdkservice.data.OrderInfo;
import com.mi.dlabs.vr.appsdkservice.event.CreateOrderResultEvent;
import com.mi.dlabs.vr.appsdkservice.request.OrderInfoRequest;
import com.mi.dlabs.vr.commonbiz.api.model.payment.VRChooseBankCardResult;
import com.mi.dlabs.vr.commonbiz.api.model.payment.VRCreateOrderResult;
import com.mi.dlabs.vr.commonbiz.api.model.payment.VRCreatePaymentOrderResult;
import com.mi.dlabs.vr.commonbiz.api.model.payment.VRQueryTradeResult;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.miservice.StatsCallback;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;
import com.mi.dlabs.vr.sdk.OtgTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class VRPayManager {

    /**
     * Eager singleton, so all the instance state below is shared by every caller of getInstance.
     */
    private static final VRPayManager INSTANCE = new VRPayManager();

    /**
     * The single handler thread that takes the UI-launch and callback-notification messages posted
     * by this class.
     */
    private PayHandler handler  = new PayHandler("VRPayServiceBinder#PayServiceHandlerThread");
    /**
     * Remote callbacks from client apps. Registration happens only in
     * processMsgShowCreateOrderInfoUI, which first removes any entry with the same appId, so there
     * is at most one per appId. Every access synchronizes on this list.
     */
    private final RemoteCallbackList<IVRPayCallback> callbacks = new RemoteCallbackList<IVRPayCallback>();
    private final BroadcastReceiver receiver = new ActionReceiver();

    private VRPayManager() {}

    public  static final VRPayManager getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any operation broadcast can be handled. The action strings here must match
     * the ones compared in ActionReceiver character for character, including the trailing space in
     * the first two.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_CREATE_ORDER_INFO ");
        intentFilter.addAction("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_CREATE_PAYMENT_INFO ");
        intentFilter.addAction("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_QUERY_TRADE_RESULT");
        intentFilter.addAction("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_DECRYPT_BANK_CARD_INFO");
        intentFilter.addAction("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_NOTIFY_VR_PAY_CALLBACK");
        CommonUtils.registerReceiverSafely(AppContextHolder.getContext(), receiver, intentFilter);
    }

    /**
     * Counterpart of registerReceiver, detaching the same receiver instance that was registered.
     */
    public void unregisterReceiver() {
        CommonUtils.unregisterReceiverSafely(AppContextHolder.getContext(), receiver);
    }

    /**
     * 查询商品支付状态（异步）
     */
    public void queryPayResult(final String appId, final String appKey, final String openId,
                               final String cpOrderId, final PayQueryCallback queryCallback){
        // Returns at once. The query and any use of queryCallback happen inside OrderQueryRunnable
        // on an IO thread, so the caller must not expect a result when this method returns.
        Logger.d("MiVRPay - VRPayManager queryPayResult");
        ThreadPools.submitIo(new OrderQueryRunnable(this, appId, appKey, openId, cpOrderId, queryCallback));
    }

    /**
     * 提供给 VRApiService 的业务处理类，显示创建订单的页面处理
     */
    public void showCreateOrderInfoUI(IPCOrderInfo orderInfo, IVRPayCallback callback) {
        // The UI message and the save go to different threads, so nothing orders the screen launch
        // against the database write.
        Logger.d("MiVRPay - VRPayManager showCreateOrderInfoUIAsync");
        Message msg = handler.obtainMessage();
        msg.what = PayHandler.MSG_SHOW_CREATE_ORDER_INFO_UI;
        // Pairing the order with its callback lets the handler register the callback and launch
        // the screen while handling one message.
        msg.obj = new Pair<IPCOrderInfo, IVRPayCallback>(orderInfo, callback);
        handler.sendMessage(msg);
        // save order info
        OrderInfo info = new OrderInfo(orderInfo);
        saveOrderInfoAsync(info);
    }

    /**
     * 保存订单详情
     */
    private void saveOrderInfoAsync(OrderInfo orderInfo) {
        // A null order is skipped silently; otherwise SaveOrderRunnable writes it on the IO pool.
        Logger.d("MiVRPay - VRPayManager saveOrderInfoAsync");
        if (orderInfo != null) {
            ThreadPools.submitIo(new SaveOrderRunnable(this, orderInfo));
        }
    }

    // 提取cpUserInfo，cpExtraData 解析不出键值对时原样返回
    private static String extractUserInfo(String cpExtraData) {
        // Worked cases: "user_info=abc&order_type=vip" gives "abc". "order_type=vip" parses to
        // pairs without user_info, so the result is "". Input from which no pairs are parsed is
        // returned unchanged as the whole user info.
        Map<String, String> data = CommonUtils.parseQueryString(cpExtraData);
        String cpUserInfo = cpExtraData;
        if (!data.isEmpty()) {
            cpUserInfo = "";
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if ("user_info".equals(entry.getKey())) {
                    cpUserInfo = entry.getValue();
                    break;
                }
            }
        }
        return cpUserInfo;
    }

    /**
     * 从 cpExtraData 中提取 order_type
     */
    public static String getOrderType(String cpExtraData) {
        // Unlike extractUserInfo, the fallback here is always "". For example, "order_type=vip"
        // yields "vip", while input without that key, or input that parses to no pairs, yields "".
        String type = "";
        Map<String, String> data = CommonUtils.parseQueryString(cpExtraData);
        if (!data.isEmpty()) {
            String key = "order_type";
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (key.equals(entry.getKey())) {
                    type = entry.getValue();
                    break;
                }
            }
        }
        return type;
    }

    /**
     * 创建订单信息
     */
    public static void createOrderInfoApi(final IPCOrderInfo orderInfo) {
        Logger.d("MiVRPay - VRPayManager createOrderInfoApi");

        // The event starts as a failure and already carries appId and cpOrderId. The same object
        // is either handed to CreateOrderCallback or broadcast directly when there is no order.
        final CreateOrderResultEvent event = new CreateOrderResultEvent();
        event.isSucessful = false;
        if (orderInfo != null) {
            event.appId = orderInfo.getAppId();
            event.cpOrderId = orderInfo.getCpOrderId();
        }
        if (orderInfo != null) {
            String cpExtraData = orderInfo.getCpExtraData();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("cpOrderId", orderInfo.getCpOrderId()));
            // cpUserInfo and type are both derived from cpExtraData, and the raw extra data is not
            // sent as a parameter of its own.
            params.add(new BasicNameValuePair("cpUserInfo", extractUserInfo(cpExtraData)));
            params.add(new BasicNameValuePair("devAppId", orderInfo.getAppId()));
            params.add(new BasicNameValuePair("appKey", orderInfo.getAppKey()));
            params.add(new BasicNameValuePair("openId", orderInfo.getOpenId()));
            params.add(new BasicNameValuePair("productName", orderInfo.getProductName()));
            // The amount is sent as a decimal string, so 100 becomes "100".
            params.add(new BasicNameValuePair("feeValue", String.valueOf(orderInfo.getAmounts())));
            params.add(new BasicNameValuePair("paymentList", OrderInfoRequest.getChannelList()));
            params.add(new BasicNameValuePair("type", getOrderType(cpExtraData)));
            ApiRequest request = new ApiRequest.Builder<VRCreateOrderResult>()
                    .name("POST")
                    .path("/v3/unifiedorder/createOrder")
                    .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                    .responseClass(VRCreateOrderResult.class)
                    .addParams(CommonUtils.addDeviceParams(params))
                    .disableCache(true)
                    .callback(new CreateOrderCallback(event))
                    .build();
            AppComponentHolder.getInstance().getApiManager().sendRequest(request);
        } else { // 保证有个返回值，如果连参数都不对
            Logger.d("MiVRPay - VRPayManager createOrderInfoApi, orderInfo is null");
            Intent intent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.CREATE_ORDER_INFO_RESULT");
            intent.putExtra("CreateOrderResultEvent", event);
            intent.setPackage(AppContextHolder.getContext().getPackageName());
            AppContextHolder.getContext().sendBroadcast(intent);
        }
    }

    public static void createPaymentInfoApi(final String appId, final String appKey,
                                            final String remoteOrderId, final String paymentType,
                                            final String openId, final boolean isFrom2D){
        // Unlike the other requests, this one also attaches a StatsCallback labelled
        // "createPaymentOrder" as a response listener.
        Logger.d("MiVRPay - VRPayManager createPaymentInfoApi, isFrom2D=" + isFrom2D);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("devAppId", appId));
        params.add(new BasicNameValuePair("appKey", appKey));
        params.add(new BasicNameValuePair("orderId", remoteOrderId));
        params.add(new BasicNameValuePair("openId", openId));
        params.add(new BasicNameValuePair("paymentType", paymentType));
        // mode tells the server which UI the request came from: true is sent as "2D" and false as
        // "3D".
        params.add(new BasicNameValuePair("mode", isFrom2D ? "2D" :"3D"));
        ApiRequest request = new ApiRequest.Builder<VRCreatePaymentOrderResult>()
                .name("POST")
                .path("/v3/unifiedorder/createPaymentOrder")
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .responseClass(VRCreatePaymentOrderResult.class)
                .addParams(CommonUtils.addDeviceParams(params))
                .disableCache(true)
                .responseListener(new StatsCallback("createPaymentOrder", "", ""))
                .callback(new CreatePaymentCallback(remoteOrderId, paymentType))
                .build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    public static void queryTradeResult(final String appId, final String appKey,
                                        final String remoteOrderId, final String openId){
        Logger.d("MiVRPay - VRPayManager queryTradeResult");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("devAppId", appId));
        params.add(new BasicNameValuePair("appKey", appKey));
        // The server-side order id, not cpOrderId, is sent as orderId, so this query works only
        // after an order has been created.
        params.add(new BasicNameValuePair("orderId", remoteOrderId));
        params.add(new BasicNameValuePair("openId", openId));
        ApiRequest request = new ApiRequest.Builder<VRQueryTradeResult>()
                .name("POST")
                .path("/v3/unifiedorder/queryTradeResult")
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .responseClass(VRQueryTradeResult.class)
                .addParams(CommonUtils.addDeviceParams(params))
                .disableCache(true)
                .callback(new QueryTradeCallback(remoteOrderId))
                .build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }

    public static void decryptChooseBankCardInfo(String appId, String appKey,
                                                 String openId, String response,
                                                 String service, String paymentType,
                                                 String remoteOrderId){
        Logger.d("MiVRPay - VRPayManager decryptChooseBankCardInfo");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("devAppId", appId));
        params.add(new BasicNameValuePair("appKey", appKey));
        params.add(new BasicNameValuePair("openId", openId));
        // response and service are sent as given for the server to decrypt. remoteOrderId is not
        // part of the request; only ChooseBankCardCallback receives it.
        params.add(new BasicNameValuePair("response", response));
        params.add(new BasicNameValuePair("service", service));
        params.add(new BasicNameValuePair("paymentType", paymentType));
        ApiRequest request = new ApiRequest.Builder<VRChooseBankCardResult>()
                .name("POST")
                .path("/v3/unifiedorder/decrypt")
                .serverVersion(ApiRequest.ServerVersion.SERVER_V3)
                .responseClass(VRChooseBankCardResult.class)
                .addParams(CommonUtils.addDeviceParams(params))
                .disableCache(true)
                .callback(new ChooseBankCardCallback(remoteOrderId))
                .build();
        AppComponentHolder.getInstance().getApiManager().sendRequest(request);
    }


    /**
     * Non-static inner handler, so it reaches the outer callback list. It takes messages from
     * showCreateOrderInfoUI and notifyVRPayCallbackAsync and dispatches them by what; unknown
     * codes are ignored.
     */
    final class PayHandler extends ServiceHandlerThread {
        private static final int MSG_SHOW_CREATE_ORDER_INFO_UI = 0X01;
        private static final int MSG_NOTIFY_VRPAY_CALLBACK = 0X02;
        public PayHandler(String name) {
            super(name);
        }

        @Override
        protected void processMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_CREATE_ORDER_INFO_UI:
                    processMsgShowCreateOrderInfoUI(msg);
                    break;
                case MSG_NOTIFY_VRPAY_CALLBACK:
                    processMsgNotifyVRPayCallback(msg);
                    break;
                default:
                    break;
            }
        }

        // 显示创建订单详情的界面
        private void processMsgShowCreateOrderInfoUI(Message msg) {
            Logger.d("MiVRPay - VRPayManager processMsgShowCreateOrderInfoUI");

            // msg.obj is the order and callback pair posted by showCreateOrderInfoUI.
            Pair<IPCOrderInfo, IVRPayCallback> orderInfoPair = (Pair<IPCOrderInfo, IVRPayCallback>) msg.obj;
            if (orderInfoPair != null) {
                String appId = orderInfoPair.first.getAppId();
                IVRPayCallback callback = orderInfoPair.second;
                Logger.i("MiVRPay - VRPayManager registerIVRPayCallback appId=" + appId);
                // 同一 appId 只保留最新注册的回调
                if (!TextUtils.isEmpty(appId) && callback != null) {
                    synchronized (callbacks) {
                        ArrayList<IVRPayCallback> unregistered = new ArrayList<IVRPayCallback>();
                        int N = callbacks.beginBroadcast();
                        for (int i = 0; i < N; i++) {
                            IVRPayCallback item = callbacks.getBroadcastItem(i);
                            try {
                                // A callback whose getAppId call throws is treated as dead and
                                // removed along with the same-app ones.
                                if (appId.equals(item.getAppId())) {
                                    unregistered.add(item);
                                }
                            } catch (RemoteException e) {
                                unregistered.add(item);
                            }
                        }
                        // Removal waits until finishBroadcast has closed the broadcast, so the
                        // indexed loop runs over an unchanged set.
                        callbacks.finishBroadcast();
                        for (IVRPayCallback item : unregistered) {
                            Logger.i("MiVRPay - VRPayManager registerIVRPayCallback unregister callback.");
                            callbacks.unregister(item);
                        }
                        // Registering only after the removals ensures the new callback is never
                        // among those removed.
                        callbacks.register(callback);
                    }
                }

                OrderInfoRequest request = new OrderInfoRequest(orderInfoPair.first);
                String pkgName = AppContextHolder.getContext().getPackageName();
                boolean isIronman = AppHelper.isIronmanPackage(pkgName);
                Intent intent;
                // The 3D screens are used for the Ironman package or when an OTG device is found;
                // otherwise the 2D screen opens.
                if (isIronman || OtgTools.getInstance(AppContextHolder.getContext()).isDeviceExist()) {
                    if (null != orderInfoPair.second) {
                        Logger.d("MiVRPay - VRPayManager show create order info ui, onPayOrderUIStart");
                        try {
                            // On the 3D path the client is told the order UI is starting before
                            // the activity is launched. A remote failure here is only logged, and
                            // the launch goes on.
                            orderInfoPair.second.onPayOrderUIStart(true, orderInfoPair.first);
                        } catch (RemoteException e) {
                            Logger.error("MiVRPay - VRPayManager ", e);
                        }
                    }
                    Logger.d("MiVRPay - VRPayManager show create order info ui, ACTION_PAY_ORDER_3D");
                    if (isIronman) {
                        intent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.PAY_ORDER_3D_IRONMAN");
                        // The Ironman screen gets a JSON command string and the other 3D screen a
                        // plain command. Both also carry this package's name.
                        intent.putExtra("intent_cmd", " {\"Command\":\"payLoading\"}");
                        intent.putExtra("intent_pkg", pkgName);
                    } else {
                        intent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.PAY_ORDER_3D");
                        intent.putExtra("com.mi.dlabs.vr.sdk.EXTRA_CMD", "pay_confirm");
                        intent.putExtra("intent_pkg", pkgName);
                    }
                } else {
                    Logger.d("MiVRPay - VRPayManager show create order info ui, ACTION_PAY_ORDER_2D");
                    intent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.PAY_ORDER_2D");
                }
                // All three intents are limited to this package and carry the same order request
                // under EXTRA_ORDER_REQUEST.
                intent.setPackage(pkgName);
                intent.putExtra("EXTRA_ORDER_REQUEST", request);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
            }
        }


        // 通知同一 appId 已注册的支付回调
        private void processMsgNotifyVRPayCallback(Message msg) {
            Logger.d("MiVRPay - VRPayManager processMsgNotifyVRPayCallback");
            // obj and arg1 are filled in by notifyVRPayCallbackAsync.
            IPCOrderInfo orderInfo = (IPCOrderInfo) msg.obj;
            if (orderInfo != null) {
                String appId = orderInfo.getAppId();
                int errorCode = msg.arg1;
                // An empty appId matches no callback, so nothing is notified.
                if (!TextUtils.isEmpty(appId)) {
                    Logger.i("MiVRPay - VRPayManager notifyIVRPayCallback appId=" + appId
                            + ", status=" + errorCode);
                    ArrayList<IVRPayCallback> dead = new ArrayList<IVRPayCallback>();
                    synchronized (callbacks) {
                        int N = callbacks.beginBroadcast();
                        for (int i = 0; i < N; i++) {
                            IVRPayCallback item = callbacks.getBroadcastItem(i);
                            try {
                                if (appId.equals(item.getAppId())) {
                                    // Only callbacks registered under the order's appId receive
                                    // the status; callbacks for other apps are left alone.
                                    item.onCreatePayOrderInfoCallback(errorCode, orderInfo);
                                }
                            } catch (RemoteException e) {
                                Logger.error("MiVRPay - VRPayManager ", e);
                                // A callback that fails is unregistered once the broadcast has
                                // closed, so later notifications skip it.
                                dead.add(item);
                            }
                        }
                        callbacks.finishBroadcast();
                        for (IVRPayCallback item : dead) {
                            Logger.i("MiVRPay - VRPayManager notifyIVRPayCallback unregister callback.");
                            callbacks.unregister(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * 封装ActionReceiver
     */
    static final class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    Logger.d("MiVRPay - VRPayManager ActionOperationCallReceiver intent.action" + action);
                    // Every handled action needs an OrderInfoRequest in EXTRA_ORDER_REQUEST.
                    // Without one the broadcast is only logged, whatever its action.
                    OrderInfoRequest orderInfoRequest = intent.getParcelableExtra("EXTRA_ORDER_REQUEST");
                    if (null != orderInfoRequest) {
                        if ("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_CREATE_ORDER_INFO ".equals(action)) {
                            // The server work for this action and the next three goes to the task
                            // runner as a task object built with this receiver and the request.
                            AppContextHolder.getTaskRunner().execute(new SimpleOrderRequestTask(this, orderInfoRequest));
                        } else if("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_CREATE_PAYMENT_INFO ".equals(action)){
                            // If the extra is missing, the request counts as not coming from 2D.
                            boolean isFrom2D = intent.getBooleanExtra("EXTRA_ORDER_REQUEST_FROM_2D", false);
                            AppContextHolder.getTaskRunner().execute(new OrderRequestWithFlagTask(this,  orderInfoRequest, isFrom2D));
                        } else if("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_QUERY_TRADE_RESULT".equals(action)){
                            AppContextHolder.getTaskRunner().execute(new OrderRequestTask(this, orderInfoRequest));
                        } else if("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_DECRYPT_BANK_CARD_INFO".equals(action)){
                            // The three decrypt strings are read as given; any of them may be null
                            // if absent, and they are passed on with the request.
                            String chooseBankResponse = intent.getStringExtra("EXTRA_DECRYPT_RESPONSE");
                            String chooseBankService = intent.getStringExtra("EXTRA_DECRYPT_SERVICE");
                            String chooseBankPaymentType = intent.getStringExtra("EXTRA_DECRYPT_PAYMENTTYPE");
                            AppContextHolder.getTaskRunner().execute(new OrderRequestWithExtrasTask(this, orderInfoRequest, chooseBankResponse, chooseBankService, chooseBankPaymentType));
                        } else if ("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_NOTIFY_VR_PAY_CALLBACK".equals(action)) {
                            // The status falls back to 104 when the extra is absent.
                            int errorCode = intent.getIntExtra("EXTRA_CALLBACK_STATUS", 104);
                            VRPayManager vrPayManager = VRPayManager.getInstance();
                            // Unlike the other actions, this one goes to the singleton, which
                            // posts a handler message and also saves the order.
                            vrPayManager.notifyVRPayCallbackAsync(orderInfoRequest, errorCode);
                        }
                    } else {
                        Logger.d("MiVRPay - VRPayManager ActionOperationCallReceiver orderInfoRequest == null");
                    }
                }
            }
        }
    }

    /**
     * 异步通知创建订单的状态
     */
    private void notifyVRPayCallbackAsync(OrderInfoRequest orderInfoReq, int errorCode) {
        Logger.d("MiVRPay - VRPayManager notifyVRPayCallbackAsync");
        if (orderInfoReq != null) {
            // The message carries the IPC order info as obj and the status as arg1, matching what
            // processMsgNotifyVRPayCallback reads.
            Message msg = handler.obtainMessage();
            msg.what = PayHandler.MSG_NOTIFY_VRPAY_CALLBACK;
            msg.obj = orderInfoReq.getIpcOrderInfo();
            msg.arg1 = errorCode;
            handler.sendMessage(msg);
            // The stored form of the order is saved on the IO pool, independently of when the
            // callbacks are notified.
            saveOrderInfoAsync(orderInfoReq.getOrderInfo());
        } else {
            Logger.d("MiVRPay - VRPayManager notifyVRPayCallbackAsync - order info is null");
        }
    }

}
