/*
 * Entry point an app uses to reach the platform's account, pay and statistic services. init2
 * validates and stores the context, app id and key, then binds the services. login2 and
 * createPayOrderInfo2 read that stored state and call the service directly when its connection is
 * live. Otherwise they hand the request to a background thread that rebinds and retries. init2
 * must run first, because login2 throws when the stored values are missing.
 */
package com.mi.dlabs.vr.client;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.appsdkservice.IVRAccountService;
import com.mi.dlabs.vr.appsdkservice.IVRPayService;
import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;
import com.mi.dlabs.vr.callback.AppSdkServiceListener;
import com.mi.dlabs.vr.callback.LoginCallback;
import com.mi.dlabs.vr.callback.PayCallback;
import com.mi.dlabs.vr.callback.adapter.LoginCallbackAdapter;
import com.mi.dlabs.vr.callback.adapter.PayCallbackAdapter;
import com.mi.dlabs.component.log.Logger;

public class AppSdkClient {
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile AppSdkClient instance = null;
    /**
     * Read by ServiceDeathRecipient when the account service dies; may be null.
     */
    private AppSdkServiceListener appSdkListener;
    private String appId;
    private String appKey;
    private Context context;

    public final String getAppId() {
        return appId;
    }

    public final Context getContext() {
        return context;
    }

    public final String getPackageName() {
        // Yields an empty string rather than null before init2 stores a context.
        return context == null ? "" : context.getPackageName();
    }

    public static AppSdkClient getInstance() {
        if (instance == null) {
            synchronized (AppSdkClient.class) {
                if (instance == null) {
                    instance = new AppSdkClient();
                }
            }
        }
        return instance;
    }

    private AppSdkClient() {
    }

    public final AppSdkServiceListener getAppSdkListener() {
        return appSdkListener;
    }

    public final void setAppSdkListener(AppSdkServiceListener callback) {
        appSdkListener = callback;
    }

    /**
     * Throws IllegalArgumentException for a null context or an empty app id or key, before any
     * state changes.
     */
    public final void init2(Context context, String appId, String appKey) {
        boolean binded = false;

        if (context == null){
            throw new IllegalArgumentException("Are you kidding me ? init(), context is null");
        }

        if (TextUtils.isEmpty(appId)){
            throw new IllegalArgumentException("Are you kidding me ? init(), appId is empty");
        }

        if (TextUtils.isEmpty(appKey)){
            throw new IllegalArgumentException("Are you kidding me ? init(), appKey is empty");
        }

        // Holds the lock on this instance while storing state and binding, so concurrent init2
        // calls do not interleave. login2 and createPayOrderInfo2 read these fields without the
        // lock.
        synchronized (this) {

            this.context = context;
            this.appId = appId;
            this.appKey = appKey;
            Logger.setTag(this.context.getPackageName());

            try {
                Logger.info("init");
                // The account service is bound first. Pay and statistic services are bound only
                // once an account bind request is accepted, either on the first try or on one
                // retry after 100 ms. If both account attempts fail, neither pay nor statistic
                // binding is attempted.
                binded = AccountServiceConnection.getInstance().bindAccountService(this.context);
                if (!binded) {
                    Logger.info("bindVRAccountService() first time failed!!");
                    CommonUtils.recordStatistic(this.context, "category_stat_app_sdk_client_count", "key_app_sdk_client_bind_vr_account_service_first_failed");
                    try {
                        // An interrupt during this pause is swallowed, and the retry proceeds.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    binded = AccountServiceConnection.getInstance().bindAccountService(this.context);
                    if (binded) {
                        // The pay bind result only affects logging and a statistic; the statistic
                        // service is bound either way.
                        binded = PayServiceConnection.getInstance().bindPayService(this.context);
                        if (!binded) {
                            Logger.info("bindVRPayService() failed!!");
                            CommonUtils.recordStatistic(this.context, "category_stat_app_sdk_client_count", "key_app_sdk_client_bind_vr_pay_service_failed");
                        }
                        StatisticServiceConnection.getInstance().bindStatisticService(this.context);
                    } else {
                        Logger.info("bindVRAccountService() second time failed!!");
                        CommonUtils.recordStatistic(this.context, "category_stat_app_sdk_client_count", "key_app_sdk_client_bind_vr_account_service_second_failed");
                    }
                } else {
                    Logger.info("account service binded");
                    binded = PayServiceConnection.getInstance().bindPayService(this.context);
                    if (!binded) {
                        Logger.info("bindVRPayService() failed!!");
                        CommonUtils.recordStatistic(this.context, "category_stat_app_sdk_client_count", "key_app_sdk_client_bind_vr_pay_service_failed");
                    } else {
                        Logger.info("pay service binded");
                    }
                    StatisticServiceConnection.getInstance().bindStatisticService(this.context);
                }

            } catch (Exception e) {
                // Any exception from binding is logged and swallowed, so init2 returns normally
                // even when nothing was bound, with the fields still set.
                Logger.error("mi vr sdk client init exception", e);
            }
        }
    }

    /**
     * Validates the order before touching the service. cpOrderId, appId, appKey and openId must be
     * non-empty, and amounts must be greater than zero: amounts 0 throws, amounts 1 passes.
     */
    public final void createPayOrderInfo2(final IPCOrderInfo orderInfo, final PayCallback callback) {
        PayServiceConnection payConnection = PayServiceConnection.getInstance();
        // Copies the shared fields into locals, so the rest of the call and the fallback thread
        // use one consistent set of values.
        String appId = this.appId;
        Context context = this.context;
        if (orderInfo == null){
            throw new IllegalArgumentException("Are you kidding me ? createPayOrderInfo(), orderInfo is null");
        }

        if (TextUtils.isEmpty(orderInfo.getCpOrderId())){
            throw new IllegalArgumentException("Are you kidding me ? createPayOrderInfo(), cpOrderId is null");
        }

        if (TextUtils.isEmpty(orderInfo.getAppId())){
            throw new IllegalArgumentException("Are you kidding me ? createPayOrderInfo(), appId is null");
        }

        if (TextUtils.isEmpty(orderInfo.getAppKey())){
            throw new IllegalArgumentException("Are you kidding me ? createPayOrderInfo(), appKey is null");
        }

        if (TextUtils.isEmpty(orderInfo.getOpenId())){
            throw new IllegalArgumentException("Are you kidding me ? createPayOrderInfo(), openId is null");
        }

        if (orderInfo.getAmounts() <= 0){
            throw new IllegalArgumentException("Are you kidding me ? createPayOrderInfo(), amounts is not greater than 0");
        }

        if (context == null){
            throw new IllegalArgumentException("Are you kidding me ? createPayOrderInfo(), context is null");
        }

        Logger.info("createPayOrderInfo");
        // Starts true and flips to false when the connection is down or the IPC call throws;
        // either case hands the same order to PayOrderThread.
        boolean isAvailable = true;
        try {
            if (payConnection.isConnected()) {
                Logger.info("createPayOrderInfo - service available");
                IVRPayService service = payConnection.getService();
                PayCallbackAdapter wrapperCallback = new PayCallbackAdapter(callback, appId);
                service.createPayOrderInfo(orderInfo, wrapperCallback);
            } else {
                isAvailable = false;
                Logger.warn("VRPayService is not available when createPayOrderInfo");
            }
        } catch (Exception e) {
            isAvailable = false;
            Logger.error("Exception when createPayOrderInfo", e);
        }


        // The fallback runs off the caller's thread because it sleeps between bind attempts, so
        // the callback may be invoked from that thread.
        if (!isAvailable) {
            PayOrderThread payThread = new PayOrderThread(payConnection, context, orderInfo, callback, appId);
            payThread.start();
        }
    }

    public final void login2(final LoginCallback callback) {
        AccountServiceConnection accountConnection = AccountServiceConnection.getInstance();
        String appId = this.appId;
        String appKey = this.appKey;
        Context context = this.context;
        // These checks test values stored by init2, so calling login2 before init2 throws here.
        if (TextUtils.isEmpty(appId)){
            throw new IllegalArgumentException("Are you kidding me ? login(), appId is empty");
        }

        if (TextUtils.isEmpty(appKey)){
            throw new IllegalArgumentException("Are you kidding me ? login(), appKey is empty");
        }

        if (context == null){
            throw new IllegalArgumentException("Are you kidding me ? login(), context is null");
        }

        Logger.info("account login");
        boolean isAvailable = true;
        try {
            if (accountConnection.isConnected()) {
                Logger.info("account login - available");
                IVRAccountService service = accountConnection.getService();
                LoginCallbackAdapter wrapperCallback = new LoginCallbackAdapter(callback, appId);
                // The result comes back asynchronously through the adapter, not from this call.
                service.login(appId, appKey, wrapperCallback);
            } else {
                isAvailable = false;
                Logger.warn("VRAccountService is not available when login");
            }
        } catch (Exception e) {
            isAvailable = false;
            Logger.error("Exception when login", e);
        }

        // Same fallback as in createPayOrderInfo2; AccountLoginThread reports -102 if rebinding
        // does not help.
        if (!isAvailable) {
            AccountLoginThread accountThread = new AccountLoginThread(accountConnection, context, appId, appKey, callback);
            accountThread.start();
        }
    }
}
