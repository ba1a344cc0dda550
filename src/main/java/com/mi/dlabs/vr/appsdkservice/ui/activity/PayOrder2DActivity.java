/*
 * Starts a pay order. In onCreate it registers CreateOrderResultReceiver, shows a loading dialog
 * and then broadcasts the OrderInfoRequest from its launch intent to receivers in its own package,
 * asking for the order to be created. The receiver later fills in the request and shows the order
 * fragment, or reports failure. Status reports go out as another package-local broadcast that
 * carries the request and a status code. Because registration happens before the request
 * broadcast, a fast reply still reaches the receiver.
 */
package com.mi.dlabs.vr.appsdkservice.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.appsdkservice.request.OrderInfoRequest;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseFragmentActivity;
import com.mi.dlabs.vr.thor.R;

/**
 * Activity which requests creation of the pay order and then shows its info.
 */

public class PayOrder2DActivity extends BaseFragmentActivity {
    /**
     * Package-private so CreateOrderResultReceiver can read and update it; it stays null until
     * processIntent runs, or if the intent has no request.
     */
    OrderInfoRequest orderRequest;
    private LoadingDialog loadingDialog;
    /**
     * Built when the activity object is constructed, before onCreate registers it.
     */
    private BroadcastReceiver resultReceiver = new CreateOrderResultReceiver(this);

    /**
     * Static bridge that lets the receiver reach the private notifyVRPayCallback.
     */
    static void sendVRPayCallback(PayOrder2DActivity activity, int statusCode) {
        activity.notifyVRPayCallback(statusCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("MiVRPay - PayOrder2DActivity onCreate");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mi.dlabs.vr.appsdkservice.intent.action.CREATE_ORDER_INFO_RESULT");
        CommonUtils.registerReceiverSafely(this,
                this.resultReceiver, intentFilter);

        loadingDialog = LoadingDialog.show(this, getString(R.string.creating_pay_order_info), false);

        // Runs after the receiver is registered and the dialog is shown, so a result can dismiss
        // that dialog.
        processIntent(getIntent());

        setUseDefaultAnimation(false);
        overridePendingTransition(R.anim.bottom_enter, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent is only logged; its order is not processed, and orderRequest keeps the
        // first one.
        super.onNewIntent(intent);
        Logger.log("MiVRPay - PayOrder2DActivity onNewIntent");
    }


    private void processIntent(Intent intent) {
        Logger.log("MiVRPay - PayOrder2DActivity processIntent");
        if (intent != null) {
            orderRequest = intent.getParcelableExtra("EXTRA_ORDER_REQUEST");
            if (orderRequest == null) {
                Logger.log("MiVRPay - PayOrder2DActivity processIntent, mOrderInfoRequest is null");
                // Status 100 is the same code the receiver sends when order creation fails; here
                // the request extra is null.
                notifyVRPayCallback(100);
                this.finish();
            } else {
                Logger.log("MiVRPay - PayOrder2DActivity mOrderInfoRequest is not null");
                Logger.log("MiVRPay - PayOrder2DActivity create order info");
                Intent intent1 = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_CREATE_ORDER_INFO ");
                // Limits delivery to receivers in this app's package.
                intent1.setPackage(this.getPackageName());
                intent1.putExtra("EXTRA_ORDER_REQUEST", this.orderRequest);
                this.sendBroadcast(intent1);

            }
        }

    }

    @Override
    public void onBackPressed() {
        Logger.log("MiVRPay - PayOrder2DActivity onBackPressed");
    }

    @Override
    protected void onDestroy() {
        Logger.log("MiVRPay - PayOrder2DActivity onDestroy");
        // Unregisters before super.onDestroy, so no later result reaches this activity.
        CommonUtils.unregisterReceiverSafely(this, resultReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the bottom_exit slide after super.finish, the counterpart of the bottom_enter
        // slide used in onCreate.
        overridePendingTransition(0, R.anim.bottom_exit);
    }

    /**
     * Creates a dialog if none exists. While finishing it shows nothing; otherwise it first
     * dismisses a dialog that is showing, then shows it again with the new message.
     */
    public final void showLoadingDialog(String dialogTip) {
        Logger.log("MiVRPay - PayOrder2DActivity showLoadingDialog");
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!isFinishing()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.setMessage(dialogTip);
            loadingDialog.display();
        }
    }

    public final void dismissLoadingDialog() {
        Logger.log("MiVRPay - PayOrder2DActivity dismissLoadingDialog");
        // Does nothing if there is no dialog, if it is not showing or if the activity is
        // finishing.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    private void notifyVRPayCallback(int statusCode) {
        Logger.log("MiVRPay - PayOrder2DActivity notifyVRPayCallback, status=" + statusCode);
        Intent intent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_NOTIFY_VR_PAY_CALLBACK");
        intent.setPackage(this.getPackageName());
        // Sends the current request, which is null when the launch intent carried none.
        intent.putExtra("EXTRA_ORDER_REQUEST", this.orderRequest);
        intent.putExtra("EXTRA_CALLBACK_STATUS", statusCode);
        this.sendBroadcast(intent);
    }

}
