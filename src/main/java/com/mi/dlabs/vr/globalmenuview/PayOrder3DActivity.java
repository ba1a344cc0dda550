/*
 * Runs an in-app order payment for a VR activity as a chain of broadcasts inside the app's own
 * package. It asks for the order to be created and shows the returned name, price and channels
 * through the native pay calls. When goPay is called it asks for payment info, runs the
 * third-party pay on a worker thread, then queries the trade result. One receiver takes each
 * reply, checks it against the order ids held in mOrderInfoRequest, and either moves to the next
 * step or reports a status code and finishes. mOrderInfoRequest and mIsCallingThirdPay are saved
 * across recreation, so a payment already handed to the third party resumes with a trade query.
 */
package com.mi.dlabs.vr.globalmenuview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.vr.VrPayTask;
import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.base.task.HolderAsyncTask;
import com.mi.dlabs.vr.appsdkservice.data.AliPayResult;
import com.mi.dlabs.vr.appsdkservice.event.CreateOrderResultEvent;
import com.mi.dlabs.vr.appsdkservice.event.CreatePaymentInfoResultEvent;
import com.mi.dlabs.vr.appsdkservice.event.QueryTradeResultEvent;
import com.mi.dlabs.vr.appsdkservice.event.ThirdPayResultEvent;
import com.mi.dlabs.vr.appsdkservice.request.OrderInfoRequest;

public class PayOrder3DActivity extends GlobalMenuActivity {
	private static final String TAG = "MiVRPay - PayOrder3D";

	/**
	 * Bundle keys under which onSaveInstanceState stores the pay flag and the order request, and
	 * onCreate reads them back.
	 */
	private static final String SAVED_INSTANCE_KEY_CALLING_THIRD_PAY = "com.mi.dlabs.vr.globalmenuview.PayOrder3DActivity.KEY_CALLING_THIRD_PAY";
	private static final String SAVED_INSTANCE_KEY_ORDER_INFO = "com.mi.dlabs.vr.globalmenuview.PayOrder3DActivity.KEY_ORDER_INFO";

	/**
	 * Delays in milliseconds passed to scheduleDelayed for each request's timeout task.
	 */
	private static final int CREATE_ORDER_INFO_EXCEED_TIME = 5000;
	private static final int CREATE_PAYMENT_INFO_EXCEED_TIME = 5000;
	private static final int QUERY_TRADE_RESULT_EXCEED_TIME = 5000;

	/**
	 * True from the moment callThirdVRPay starts until handleThirdPayResult runs on the main
	 * thread; a recreated activity uses it to decide whether to resume with a trade query.
	 */
	boolean mIsCallingThirdPay;
	/**
	 * The order being paid, filled in step by step from the replies: remote order id, display name
	 * and channels, then pending order id and pay method; null until processIntent or a restore
	 * sets it.
	 */
	OrderInfoRequest mOrderInfoRequest;

	/**
	 * One task instance per step, created with this activity as holder; the same instance is
	 * scheduled by each request and cancelled by reference when the reply arrives.
	 */
	CreateOrderInfoExceedTimeAsynTask mCreateOrderInfoExceedTimeAsynTask = new CreateOrderInfoExceedTimeAsynTask(this);
	CreatePaymentInfoExceedTimeAsynTask mCreatePaymentInfoExceedTimeAsynTask = new CreatePaymentInfoExceedTimeAsynTask(
			this);
	private QueryTradeResultExceedTimeAsynTask mQueryTradeResultExceedTimeAsynTask = new QueryTradeResultExceedTimeAsynTask(
			this);

	/**
	 * Handles all three reply actions; each reply is acted on only when its order id equals the
	 * one in mOrderInfoRequest, so replies for other orders are dropped.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "onReceive intent action =" + (action == null ? "null" : action));
			// Replies that arrive before an order request exists, or after a restore without one,
			// are ignored.
			if (action == null || mOrderInfoRequest == null) {
				Log.i(TAG, "onReceive intent action or mOrderInfoRequest is null");
				return;
			}

			if ("com.mi.dlabs.vr.appsdkservice.intent.action.CREATE_ORDER_INFO_RESULT".equals(action)) {
				// The timeout is cancelled before the id check, so a reply for another order also
				// cancels it.
				AppContextHolder.getTaskRunner().cancel(mCreateOrderInfoExceedTimeAsynTask);

				final CreateOrderResultEvent createOrderResultEvent = (CreateOrderResultEvent) intent
						.getSerializableExtra("CreateOrderResultEvent");
				if (createOrderResultEvent != null) {
					final String cpOrderId = createOrderResultEvent.cpOrderId;
					final String reqCpOrderId = mOrderInfoRequest.getCpOrderId();
					// An empty id on either side counts as a mismatch, not as a match of two empty
					// values.
					if (TextUtils.isEmpty(cpOrderId) || TextUtils.isEmpty(reqCpOrderId)
							|| !cpOrderId.equals(reqCpOrderId)) {
						Log.i(TAG, "onReceive create order info, cp order id is not same");
						return;
					}

					if (createOrderResultEvent.isSucessful) {
						Log.i(TAG, "onReceive create order info is successful");
						mOrderInfoRequest.setRemoteOrderId(createOrderResultEvent.remoteOrderId);
						mOrderInfoRequest.setDisplayName(createOrderResultEvent.displayName);
						// needPayAmounts is treated as cents for display, e.g. 1999 becomes
						// "19.99" followed by the currency string; a null payment list reaches the
						// native side as null rather than an empty array.
						mOrderInfoRequest.setResultCode(createOrderResultEvent.needPayAmounts);
						mOrderInfoRequest.setPayChannels(createOrderResultEvent.paymentList);
						nativeSetPayInfo(
								createOrderResultEvent.displayName,
								String.format("%.2f", createOrderResultEvent.needPayAmounts / 100.0)
										+ getString(R.string.yuan),
								createOrderResultEvent.paymentList == null ? null : createOrderResultEvent.paymentList
										.toArray(new String[createOrderResultEvent.paymentList.size()]));
					} else {
						Log.i(TAG, "onReceive create order info is failed");
						// A failed order creation reports status 100 and closes the activity.
						notifyVRPayCallback(100);
						finishActivity();
					}
				}
			} else if ("com.mi.dlabs.vr.appsdkservice.intent.action.CREATE_PAYMENT_INFO_RESULT".equals(action)) {
				// The payment info reply is matched on the remote order id saved from the
				// create-order reply.
				AppContextHolder.getTaskRunner().cancel(mCreatePaymentInfoExceedTimeAsynTask);

				final CreatePaymentInfoResultEvent createPaymentInfoResultEvent = (CreatePaymentInfoResultEvent) intent
						.getSerializableExtra("CreatePaymentInfoResultEvent");
				if (createPaymentInfoResultEvent != null) {
					final String remoteOrderId = createPaymentInfoResultEvent.remoteOrderId;
					final String reqRemoteOrderId = mOrderInfoRequest.getRemoteOrderId();
					if (TextUtils.isEmpty(remoteOrderId) || TextUtils.isEmpty(reqRemoteOrderId)
							|| !remoteOrderId.equals(reqRemoteOrderId)) {
						Log.i(TAG, "onReceive create payment info, remote order id is not same");
						return;
					}

					// Success without payParams is treated as a failure, since payParams becomes
					// the pending order id handed to the third-party pay.
					if (createPaymentInfoResultEvent.isSucessful
							&& !TextUtils.isEmpty(createPaymentInfoResultEvent.payParams)) {
						Log.i(TAG, "onReceive call third pay");
						mOrderInfoRequest.setPendingOrderId(createPaymentInfoResultEvent.payParams);
						mOrderInfoRequest.setPayMethod(createPaymentInfoResultEvent.paymentType);
						callThirdVRPay();
					} else {
						Log.i(TAG, "onReceive create payment info is failed");
						nativeSetPayErrorString(getString(R.string.payment_info_create_fail));
					}
				}
			} else if ("com.mi.dlabs.vr.appsdkservice.intent.action.QUERY_TRADE_RESULT".equals(action)) {
				final QueryTradeResultEvent queryTradeResultEvent = (QueryTradeResultEvent) intent
						.getSerializableExtra("QueryTradeResultEvent");
				if (queryTradeResultEvent != null) {
					final String remoteOrderId = queryTradeResultEvent.remoteOrderId;
					final String reqRemoteOrderId = mOrderInfoRequest.getRemoteOrderId();
					if (TextUtils.isEmpty(remoteOrderId) || TextUtils.isEmpty(reqRemoteOrderId)
							|| !remoteOrderId.equals(reqRemoteOrderId)) {
						Log.i(TAG, "onReceive query trade, remote order id is not same");
						return;
					}

					if (queryTradeResultEvent.isSuccessful) {
						Log.i(TAG, "onReceive query trade is successful");
						// Both a successful and a finished trade report 102; any other trade state
						// reports 103, and each path finishes the activity.
						if (queryTradeResultEvent.isTradeSuccessful() || queryTradeResultEvent.isTradeFinished()) {
							Log.i(TAG, "onReceive notify success");
							mOrderInfoRequest.setPayAmounts(queryTradeResultEvent.paymentStatus);
							notifyVRPayCallback(102);
							finishActivity();
						} else {
							Log.i(TAG, "onReceive notify fail");
							mOrderInfoRequest.setPayAmounts(queryTradeResultEvent.paymentStatus);
							notifyVRPayCallback(103);
							finishActivity();
						}
					} else {
						Log.i(TAG, "onReceive query trade is failed");
						// A failed query is sent again while the request allows retries, each
						// retry counting one attempt; once it stops allowing them, status 104 is
						// reported.
						if (mOrderInfoRequest.canRetry()) {
							Log.i(TAG, "onReceive increase query try count");
							mOrderInfoRequest.incrementAttempt();
							queryTradeResult();
						} else {
							Log.i(TAG, "onReceive notify trade pay unknown");
							notifyVRPayCallback(104);
							finishActivity();
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// The receiver is registered before processIntent or the restore sends its first request,
		// so the reply cannot arrive unheard.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mi.dlabs.vr.appsdkservice.intent.action.CREATE_ORDER_INFO_RESULT");
		intentFilter.addAction("com.mi.dlabs.vr.appsdkservice.intent.action.CREATE_PAYMENT_INFO_RESULT");
		intentFilter.addAction("com.mi.dlabs.vr.appsdkservice.intent.action.QUERY_TRADE_RESULT");
		CommonUtils.registerReceiverSafely(this, mReceiver, intentFilter);

		if (savedInstanceState != null) {
			Log.i(TAG, "onCreate - restore from savedInstanceState");
			mIsCallingThirdPay = savedInstanceState.getBoolean(SAVED_INSTANCE_KEY_CALLING_THIRD_PAY);
			mOrderInfoRequest = (OrderInfoRequest) savedInstanceState.getParcelable(SAVED_INSTANCE_KEY_ORDER_INFO);
			// If the process was recreated while the third-party pay was running, its result is
			// gone, so the trade is queried directly instead of creating the order again.
			if (mIsCallingThirdPay) {
				Log.i(TAG, "onCreate - continue query trade result");
				nativeSetPayLoadingString(getString(R.string.quering_trade_result));
				queryTradeResult();
			}
		} else {
			Log.i(TAG, "onCreate - new created");
			mIsCallingThirdPay = false;
			// Only a fresh start reads the order from the launch intent; a restored instance keeps
			// the saved request.
			processIntent(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		CommonUtils.unregisterReceiverSafely(this, mReceiver);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "onSaveInstanceState");
		// Both values are written so onCreate can tell whether to resume with a trade query.
		outState.putParcelable(SAVED_INSTANCE_KEY_ORDER_INFO, mOrderInfoRequest);
		outState.putBoolean(SAVED_INSTANCE_KEY_CALLING_THIRD_PAY, mIsCallingThirdPay);
		super.onSaveInstanceState(outState);
	}

	private void processIntent(Intent intent) {
		Log.i(TAG, "processIntent");
		// A null intent does nothing at all: no request is sent and the activity stays open.
		if (intent != null) {
			mOrderInfoRequest = intent.getParcelableExtra("EXTRA_ORDER_REQUEST");
			if (mOrderInfoRequest != null) {
				createOrderInfo();
			} else {
				Log.i(TAG, "processIntent, mOrderInfoRequest is null");
				// Status 100 is sent with a null order request here, since the extra was missing.
				notifyVRPayCallback(100);
				finishActivity();
			}
		}
	}

	private void createOrderInfo() {
		Log.i(TAG, "create order info");
		Intent intent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_CREATE_ORDER_INFO ");
		// setPackage limits the request to receivers inside this app.
		intent.setPackage(getPackageName());
		intent.putExtra("EXTRA_ORDER_REQUEST", mOrderInfoRequest);
		sendBroadcast(intent);

		// The task only logs when it fires; the create-order reply cancels it.
		AppContextHolder.getTaskRunner().scheduleDelayed(mCreateOrderInfoExceedTimeAsynTask, CREATE_ORDER_INFO_EXCEED_TIME);
	}

	private void createPaymentInfo() {
		Log.i(TAG, "create payment info");
		Intent intent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_CREATE_PAYMENT_INFO ");
		intent.setPackage(getPackageName());
		intent.putExtra("EXTRA_ORDER_REQUEST", mOrderInfoRequest);
		// Marks the request as coming from this activity rather than from the 2D one.
		intent.putExtra("EXTRA_ORDER_REQUEST_FROM_2D", false);
		sendBroadcast(intent);

		AppContextHolder.getTaskRunner().scheduleDelayed(mCreatePaymentInfoExceedTimeAsynTask, CREATE_PAYMENT_INFO_EXCEED_TIME);
	}

	final void queryTradeResult() {
		Log.i(TAG, "query trade result");
		Intent intent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_QUERY_TRADE_RESULT");
		intent.setPackage(getPackageName());
		intent.putExtra("EXTRA_ORDER_REQUEST", mOrderInfoRequest);
		sendBroadcast(intent);

		// Each retry from the receiver schedules this same task instance again.
		AppContextHolder.getTaskRunner().scheduleDelayed(mQueryTradeResultExceedTimeAsynTask, QUERY_TRADE_RESULT_EXCEED_TIME);
	}

	final void handleThirdPayResult(final ThirdPayResultEvent event) {
		// Called from the worker thread in callThirdVRPay, so UI and request work is moved to the
		// main thread.
		AppContextHolder.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				// Cleared on either outcome, so a later recreation will not query the trade again.
				mIsCallingThirdPay = false;
				if (event.isSuccessfulCallback) {
					Log.i(TAG, "onReceive query trade result");
					nativeSetPayLoadingString(getString(R.string.quering_trade_result));
					queryTradeResult();
				} else {
					Log.i(TAG, "onReceive third pay is failed");
					// On failure the error is only shown; no status is reported and the activity
					// stays open.
					nativeSetPayErrorString(getString(R.string.call_third_pay_fail));
				}
			}
		});
	}

	final void callThirdVRPay() {
		Log.i(TAG, "call third pay");
		// Set before the thread starts, so a state save during the pay records that the third
		// party was called.
		mIsCallingThirdPay = true;
		// VrPayTask.pay returns its result bundle directly, so the call runs on its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "call 3d third party pay");
				final String remoteOrderId = mOrderInfoRequest.getRemoteOrderId();
				final String platformId = mOrderInfoRequest.getPayMethod();
				final String pendingOrderId = mOrderInfoRequest.getPendingOrderId();
				final ThirdPayResultEvent event = new ThirdPayResultEvent();
				event.remoteOrderId = remoteOrderId;
				// Only an empty method or "ALIPAY" runs a pay; any other method passes on an event
				// with only its remote order id set.
				if (TextUtils.isEmpty(platformId) || platformId.equals("ALIPAY")) {
					Log.i(TAG, "call 3d alipay start");
					VrPayTask alipay = new VrPayTask(PayOrder3DActivity.this);
					Bundle bundle = new Bundle();
					bundle.putString("orderStr", pendingOrderId);
					bundle.putInt("mode", 2);
					Bundle payResult = alipay.pay(bundle);
					AliPayResult aliPayResult = new AliPayResult(payResult);

					Log.i(TAG, "call 3d third pay return");
					// A result that carries a status counts as a completed callback, which leads
					// to a trade query even when the pay itself did not succeed.
					event.isSuccessfulCallback = aliPayResult.hasResultStatus();
					event.isSuccessfulPay = aliPayResult.isSuccess();
					event.result = aliPayResult.getResult();
					event.errorMsg = aliPayResult.getMemo();
				}
				handleThirdPayResult(event);
			}
		}).start();
	}

	/**
	 * Sends the status with the current order request to the in-app callback handler; callers
	 * finish the activity after it.
	 */
	final void notifyVRPayCallback(int status) {
		Log.i(TAG, "notifyVRPayCallback, status=" + status);
		Intent intent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_NOTIFY_VR_PAY_CALLBACK");
		intent.setPackage(getPackageName());
		intent.putExtra("EXTRA_ORDER_REQUEST", mOrderInfoRequest);
		intent.putExtra("EXTRA_CALLBACK_STATUS", status);
		sendBroadcast(intent);
	}

	/**
	 * Holder task scheduled after an order request; it only logs a timeout when it runs.
	 */
	static class CreateOrderInfoExceedTimeAsynTask extends HolderAsyncTask<PayOrder3DActivity> {

		public CreateOrderInfoExceedTimeAsynTask(PayOrder3DActivity holder) {
			super(holder);
		}

		@Override
		public void doInBackground(PayOrder3DActivity holder) {
			Log.i(TAG, "CreateOrderInfoExceedTimeAsynTask timeout");
		}
	}

	static class CreatePaymentInfoExceedTimeAsynTask extends HolderAsyncTask<PayOrder3DActivity> {

		public CreatePaymentInfoExceedTimeAsynTask(PayOrder3DActivity holder) {
			super(holder);
		}

		@Override
		public void doInBackground(PayOrder3DActivity holder) {
			Log.i(TAG, "CreatePaymentInfoExceedTimeAsynTask timeout");
		}
	}

	static class QueryTradeResultExceedTimeAsynTask extends HolderAsyncTask<PayOrder3DActivity> {

		public QueryTradeResultExceedTimeAsynTask(PayOrder3DActivity holder) {
			super(holder);
		}

		@Override
		public void doInBackground(PayOrder3DActivity holder) {
			Log.i(TAG, "QueryTradeResultExceedTimeAsynTask timeout");
		}
	}

	@Override
	public void goPay(String paymentType) {
		Log.i(TAG, "goPay, paymentType=" + (paymentType == null ? "" : paymentType));
		nativeSetPayLoadingString(getString(R.string.creating_pay_info));
		createPaymentInfo();
	}

	/**
	 * Reports status 101 with the current request and closes the activity.
	 */
	public void exitPay() {
		Log.i(TAG, "exitPay");
		notifyVRPayCallback(101);
		finishActivity();
	}
}
