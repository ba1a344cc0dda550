/*
 * Connects the app to the AppSdkClient singleton for account login and pay-order creation,
 * forwarding results to one IPaymentCallback. registerPayService must run first: it stores the
 * context, app id, key and callback, initializes the client and re-initializes it when the service
 * dies. login and createPaymentBill pass this object as the callback, so results come back through
 * loginProcessFinished and onCreatePayOrderInfoCallback.
 */
package com.mi.dlabs.sdk.commerce;

import android.content.Context;
import android.util.Log;

import com.mi.dlabs.vr.callback.AppSdkServiceListener;
import com.mi.dlabs.vr.callback.LoginCallback;
import com.mi.dlabs.vr.callback.PayCallback;
import com.mi.dlabs.vr.client.AppSdkClient;
import com.mi.dlabs.vr.appsdkservice.data.IPCOrderInfo;
import com.mi.dlabs.vr.appsdkservice.data.MiVRAccountInfo;

public class CommerceManager implements LoginCallback , PayCallback{

	Context context;
	String appId;
	String appKey;
	/**
	 * Receiver for forwarded results; while it is null, login results are only logged and bill
	 * results are dropped.
	 */
	private IPaymentCallback paymentCallback;
	
	public void login(){
		AppSdkClient.getInstance().login2(this);
	}

	public void createPaymentBill(String orderId, String productName, String openId, int price)
	{
		Log.d("CommerceManager", "createPaymentBill, orderId:" + orderId + " name: " + productName + " openId: " + openId + ", totalprice: " + price);
	    
        // Builds the order from the registered app id and key plus the caller's values; the price
        // goes into amounts unchanged and the extra data is always the fixed in-app order type.
        IPCOrderInfo orderInfo = new IPCOrderInfo();
        orderInfo.setAppId(appId);
        orderInfo.setAppKey(appKey);
        orderInfo.setAmounts(price);
        orderInfo.setProductName(productName);
        orderInfo.setCpOrderId(orderId);
        orderInfo.setOpenId(openId);
        orderInfo.setCpExtraData("order_type=in-app");

        AppSdkClient.getInstance().createPayOrderInfo2(orderInfo, this);
	}
	
    public void registerPayService(Context context, String appId, String appKey, IPaymentCallback callback) {
    	
    	this.context = context;
		this.appId = appId;
		this.appKey = appKey;
		this.paymentCallback = callback;
		
		Log.d("CommerceManager", "registerPayService with appid " + appId);
		
		// The fields are set before init2, and the service-death listener reads them through
		// CommerceManager.this, so a re-initialization uses the latest registration.
		AppSdkClient.getInstance().init2(this.context, this.appId, this.appKey);
		AppSdkClient.getInstance().setAppSdkListener(new AppSdkServiceListener() {
			
			// Re-initialise the client with the stored credentials when the service dies
			@Override
			public void onAppSdkServiceDied() {
				AppSdkClient.getInstance().init2(CommerceManager.this.context, CommerceManager.this.appId, CommerceManager.this.appKey);
			}
		});
    }

	@Override
	public void loginProcessFinished(int resultCode, MiVRAccountInfo accountInfo) {
		Log.d("CommerceManager", "loginProcessFinished with code " + resultCode);
		if (this.paymentCallback != null) {
			this.paymentCallback.OnLoginFinished(resultCode, accountInfo);
		}
	}

    @Override
    public void onPayOrder3DUIStart(IPCOrderInfo orderInfo) {
    }

    @Override
    public void onCreatePayOrderInfoCallback(int resultCode, IPCOrderInfo orderInfo) {
    	if (paymentCallback != null) {
    		paymentCallback.OnCreateBillFinished(resultCode, orderInfo);
    	}
    }
}
