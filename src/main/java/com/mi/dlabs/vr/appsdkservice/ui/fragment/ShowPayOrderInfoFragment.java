/*
 * Shows a bottom-anchored payment dialog for one order, lets the user pick a channel, and drives
 * payment by broadcasting operation intents to its own package. The static
 * showPayOrderInfoFragment reuses or creates the fragment and stores the OrderInfoRequest before
 * showing it, so onCreateView can fill in the name, amount and channel rows. onCreate registers
 * resultReceiver for three result actions and onDestroy unregisters it; that receiver and every
 * click listener are built with this fragment. Mipay goes through the wallet app and
 * onActivityResult; Alipay goes through PayInAliAsyncTask, with controls disabled until
 * onThirdPayReturn sees the matching order.
 */
package com.mi.dlabs.vr.appsdkservice.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.appsdkservice.event.ThirdPayResultEvent;
import com.mi.dlabs.vr.appsdkservice.request.OrderInfoRequest;
import com.mi.dlabs.vr.appsdkservice.ui.activity.PayOrder2DActivity;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseDialogFragment;
import com.mi.dlabs.vr.thor.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ShowPayOrderInfoFragment extends BaseDialogFragment {

    /**
     * Order being paid, assigned by showPayOrderInfoFragment before show(); it is sent as
     * EXTRA_ORDER_REQUEST in every outgoing broadcast, and selectPayment records the chosen
     * channel on it.
     */
    OrderInfoRequest mOrderInfoRequest;
    View mAliPaymentArea;
    View mMiPaymentArea;
    TextView mPayButton;
    ImageView mCloseButton;

    /**
     * Request code passed to startActivityForResult in callMiPay and matched in onActivityResult;
     * other codes fall through the switch untouched.
     */
    private static final int REQUEST_CHOOSE_BANKCARD = 1;
    
    private CheckBox mMiPaymentCheckBox;
    private CheckBox mAliPaymentCheckBox;
    private CheckBox mWechatPaymentCheckBox;

    private View mWechatPaymentArea;

    /**
     * Base dialog height in dp; onCreateView adds 50 dp per supported channel before converting to
     * pixels.
     */
    private static final float DEFAULT_DIALOG_HEIGHT = 280f;

    /**
     * Registration happens here and removal in onDestroy, so results are received for the whole
     * fragment lifetime, not just while the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("MiVRPay - PayOrder2DActivity onCreate");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mi.dlabs.vr.appsdkservice.intent.action.CREATE_PAYMENT_INFO_RESULT");
        filter.addAction("com.mi.dlabs.vr.appsdkservice.intent.action.QUERY_TRADE_RESULT");
        filter.addAction("com.mi.dlabs.vr.appsdkservice.intent.action.DECRYPT_BANK_CARD_RESULT");
        // Listens for the results of payment-info creation, trade query and bank-card decryption,
        // which answer the operation broadcasts sent by the methods below.
        CommonUtils.registerReceiverSafely(getActivity(), resultReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("MiVRPay - PayOrder2DActivity onDestroy");
        CommonUtils.unregisterReceiverSafely(getActivity(), resultReceiver);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.log("MiVRPay - PayOrder2DActivity onCreateDialog");
        Dialog dialog = new Dialog(getActivity(), R.style.CustomPayDialog);
        // Taps outside the dialog do not dismiss it, so the order stays on screen while a payment
        // is running.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("MiVRPay - PayOrder2DActivity onCreateView");
        // The layout already holds the rows for all three channels; the block below only makes the
        // supported ones visible.
        View view = inflater.inflate(R.layout.show_pay_order_info_fragment, container, false);
        float dialogHeight = DEFAULT_DIALOG_HEIGHT;

        TextView orderInfoDispalyNameTextView = (TextView) view.findViewById(R.id.order_info_display_name_tv);
        TextView orderAmountsTextView = (TextView) view.findViewById(R.id.order_amounts_tv);

        View miPaymentLineView = view.findViewById(R.id.line_below_mi_payment);
        View aliPaymentLineView = view.findViewById(R.id.line_below_ali_payment);
        View wechatPaymentLineView = view.findViewById(R.id.line_below_wechat_payment);
        mCloseButton = (ImageView) view.findViewById(R.id.cancel_btn);
        mPayButton = (TextView) view.findViewById(R.id.pay_btn);
        mMiPaymentArea = view.findViewById(R.id.mi_payment_area);
        mAliPaymentArea = view.findViewById(R.id.ali_payment_area);
        mWechatPaymentArea = view.findViewById(R.id.wechat_payment_area);
        // The checkboxes must be bound before selectPayment is called below, because it sets them
        // directly.
        mMiPaymentCheckBox = (CheckBox) view.findViewById(R.id.mi_payment_checked);
        mAliPaymentCheckBox = (CheckBox) view.findViewById(R.id.ali_payment_checked);
        mWechatPaymentCheckBox = (CheckBox) view.findViewById(R.id.wechat_payment_checked);

        view.setOnClickListener(new NoOpClickListener(this));
        mCloseButton.setOnClickListener(new CloseClickListener(this));
        mPayButton.setOnClickListener(new PayClickListener(this));

        // Alipay is preselected on every view creation, and the choice is also written to
        // mOrderInfoRequest when that is set.
        selectPayment("ALIPAY");

        mMiPaymentArea.setOnClickListener(new MiPayClickListener(this));
        mAliPaymentArea.setOnClickListener(new AliPayClickListener(this));
        mWechatPaymentArea.setOnClickListener(new WechatPayClickListener(this));
        // Without an order request the view keeps its layout defaults and the dialog stays at
        // DEFAULT_DIALOG_HEIGHT.
        if (mOrderInfoRequest != null) {
            Logger.log("MiVRPay - PayOrder2DActivity updateViews, mOrderInfoRequest is not null");
            orderInfoDispalyNameTextView.setText(mOrderInfoRequest.getDisplayOrName());
            // The request value is divided by 100.0 before formatting, so 1250 becomes 12.5 and is
            // then passed to AppHelper.formatDecimal and followed by the currency string.
            orderAmountsTextView.setText(AppHelper.formatDecimal(mOrderInfoRequest.getResultCode() / 100.0) + getString(R.string.yuan));

            List<String> payList = mOrderInfoRequest.getSupportedChannels();
            // Each supported channel adds 50 dp; for example, two channels give 280 + 2 × 50 = 380
            // dp.
            dialogHeight += payList.size() * 50f;

            if (!payList.isEmpty()) {
                // Only channels named in the list are made visible, each together with its divider
                // line.
                if (payList.contains("MIPAY")) {
                    mMiPaymentArea.setVisibility(View.VISIBLE);
                    miPaymentLineView.setVisibility(View.VISIBLE);
                }
                if (payList.contains("ALIPAY")) {
                    mAliPaymentArea.setVisibility(View.VISIBLE);
                    aliPaymentLineView.setVisibility(View.VISIBLE);
                }
                if (payList.contains("WECHATPAY")) {
                    mWechatPaymentArea.setVisibility(View.VISIBLE);
                    wechatPaymentLineView.setVisibility(View.VISIBLE);
                }
            }
        }

        // getDialog() is non-null here because a DialogFragment builds its dialog in
        // onCreateDialog before onCreateView runs.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The transparent background and zero decor padding let the layout reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window sits at the bottom, spans the full width, and takes its height from
        // dialogHeight converted from dp with CommonUtils.activityDipToPx.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = CommonUtils.activityDipToPx(getActivity(), dialogHeight);
        window.setAttributes(layoutParams);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        Logger.log("MiVRPay - PayOrder2DActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
        case REQUEST_CHOOSE_BANKCARD:
            String response = null;
            // A response counts only when the wallet returned RESULT_OK with a "result" bundle
            // holding "responseData"; cancellation or any missing piece takes the failure branch.
            if (Activity.RESULT_OK == resultCode && intent != null) {
                Bundle bundle = intent.getBundleExtra("result");
                if (bundle != null)
                    response = bundle.getString("responseData");
            }
            if (response != null) {
                Logger.log("MiVRPay - PayOrder2DActivity decrypt bank card info");
                // The wallet response is handed on with the order and the fixed service and
                // payment-type tags; the outcome comes back as DECRYPT_BANK_CARD_RESULT to
                // resultReceiver.
                Intent decryptIntent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_DECRYPT_BANK_CARD_INFO");
                decryptIntent.setPackage(getActivity().getPackageName());
                decryptIntent.putExtra("EXTRA_ORDER_REQUEST", mOrderInfoRequest);
                decryptIntent.putExtra("EXTRA_DECRYPT_RESPONSE", response);
                decryptIntent.putExtra("EXTRA_DECRYPT_SERVICE", "chooseBankcard");
                decryptIntent.putExtra("EXTRA_DECRYPT_PAYMENTTYPE", "MIPAY");
                getActivity().sendBroadcast(decryptIntent);
                
            } else {
                // Closes the loading dialog opened in callMiPay, since no further step will close
                // it on this path.
                dismissLoadingDialog();
                Logger.log("MiVRPay - PayOrder2DActivity onActivityResult - choose bank card failed");
                AppHelper.showToastRes(R.string.choose_bank_card_fail);
            }
           
            break;
        }
    }

    /**
     * Created when the fragment is constructed, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver resultReceiver = new PayResultReceiver(this);

    /**
     * Requests the trade status of the current order; the answer arrives as QUERY_TRADE_RESULT.
     */
    final void queryTradeResult() {
        Logger.log("MiVRPay - PayOrder2DActivity query trade result");
        Intent queryTradeResultIntent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_QUERY_TRADE_RESULT");
        // setPackage limits delivery to receivers in this app's own package.
        queryTradeResultIntent.setPackage(getActivity().getPackageName());
        queryTradeResultIntent.putExtra("EXTRA_ORDER_REQUEST", mOrderInfoRequest);
        getActivity().sendBroadcast(queryTradeResultIntent);
    }

    /**
     * Broadcasts the given status together with the current order, limited to this package like
     * the other operation intents.
     */
    final void notifyVRPayCallback(int status) {
        Logger.log("MiVRPay - PayOrder2DActivity notifyVRPayCallback, status=" + status);
        Intent callbackIntent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_NOTIFY_VR_PAY_CALLBACK");
        callbackIntent.setPackage(getActivity().getPackageName());
        callbackIntent.putExtra("EXTRA_ORDER_REQUEST", mOrderInfoRequest);
        callbackIntent.putExtra("EXTRA_CALLBACK_STATUS", status);
        getActivity().sendBroadcast(callbackIntent);
    }

    /**
     * Re-enables the controls that callThirdPay disabled, then either queries the trade or shows a
     * failure toast.
     */
    final void onThirdPayReturn(ThirdPayResultEvent event) {
        Logger.log("MiVRPay - PayOrder2DActivity onThirdPayReturn");
        if (event != null && mOrderInfoRequest != null) {
            String remoteOrderId = event.remoteOrderId;
            String orderId = mOrderInfoRequest.getRemoteOrderId();
            // only react to the result of the order shown in this dialog
            if (!TextUtils.isEmpty(remoteOrderId) && !TextUtils.isEmpty(orderId) && remoteOrderId.equals(orderId)) {
                Logger.log("MiVRPay - PayOrder2DActivity enableButtons");
                mCloseButton.setEnabled(true);
                mPayButton.setEnabled(true);
                mMiPaymentArea.setEnabled(true);
                mAliPaymentArea.setEnabled(true);
                if (event.isSuccessfulCallback) {
                    Logger.log("MiVRPay - PayOrder2DActivity onThirdPayReturn, successful, quering");
                    // A successful callback still goes through queryTradeResult; the loading
                    // dialog stays up until a later step dismisses it.
                    showLoadingDialog(getString(R.string.quering_trade_result));
                    queryTradeResult();
                } else {
                    Logger.log("MiVRPay - PayOrder2DActivity onThirdPayReturn, failed");
                    AppHelper.showToastRes(R.string.call_third_pay_fail);
                }
            }
        }
    }

    /**
     * Opens the Mipay wallet so the user can choose a bank card.
     */
    final void callMiPay(String paymentType, String requestData) {
        Logger.log("MiVRPay - PayOrder2DActivity callMiPay");
        // Any other payment type does nothing, not even showing the loading dialog.
        if ("MIPAY".equals(paymentType)) {
            Logger.log("MiVRPay - PayOrder2DActivity callMiPay - loading");
            showLoadingDialog(getString(R.string.choose_bank_card_text));
            try {
                String title = getResources().getString(R.string.mipay_choose_bank_card_title);
                Intent miPayIntent = new Intent("android.intent.action.VIEW");
                miPayIntent.setPackage("com.mipay.wallet");
                // requestData is URL-encoded as UTF-8 before being added as a query parameter; the
                // wallet answers through onActivityResult with REQUEST_CHOOSE_BANKCARD.
                miPayIntent.setData(Uri.parse("https://app.mipay.com/?id=mipay.partnerAutoPay&requestData="
                        + URLEncoder.encode(requestData, StandardCharsets.UTF_8.toString()) + "&merchantName=" + title
                        + "&goodsName=" + title));
                startActivityForResult(miPayIntent, REQUEST_CHOOSE_BANKCARD);
            } catch (UnsupportedEncodingException e) {
                // Encoding failed, so no activity was started; the loading dialog is closed here
                // because onActivityResult will not be called.
                dismissLoadingDialog();
                Logger.log("MiVRPay - PayOrder2DActivity callMiPay is failed - params = " + requestData);
                AppHelper.showToastRes(R.string.payment_info_create_fail);
            }
        }
    }

    final void callThirdPay(String paymentType, String orderInfo, String extraInfo) {
        Logger.log("MiVRPay - PayOrder2DActivity callThirdPay");
        // Only ALIPAY is handled; any other type leaves the controls untouched.
        if ("ALIPAY".equals(paymentType)) {
            Logger.log("MiVRPay - PayOrder2DActivity callThirdPay - alipay");
            Logger.log("MiVRPay - PayOrder2DActivity disableButtons");
            // Close, pay and the Mi and Ali rows are disabled so they can't be pressed again;
            // onThirdPayReturn is the method here that re-enables them.
            mCloseButton.setEnabled(false);
            mPayButton.setEnabled(false);
            mMiPaymentArea.setEnabled(false);
            mAliPaymentArea.setEnabled(false);
            new PayInAliAsyncTask(this, orderInfo, extraInfo).execute(new Void[0]);
        }
    }

    /**
     * Logs only; no payment call is made for any type.
     */
    final void callWechatPay(String paymentType, String payInfo) {
        Logger.log("MiVRPay - PayOrder2DActivity callWechatPay");
        if ("WECHATPAY".equals(paymentType)) {
            Logger.log("MiVRPay - PayOrder2DActivity callWechatPay - loading");
        }
    }

    /**
     * Asks for payment info for the current order, flagged as coming from the 2D screen; the
     * result arrives as CREATE_PAYMENT_INFO_RESULT.
     */
    final void createPaymentInfo() {
        Logger.log("MiVRPay - PayOrder2DActivity create payment info");
        Intent createIntent = new Intent("com.mi.dlabs.vr.appsdkservice.intent.action.OPERATION_CALL_CREATE_PAYMENT_INFO ");
        createIntent.setPackage(getActivity().getPackageName());
        createIntent.putExtra("EXTRA_ORDER_REQUEST", mOrderInfoRequest);
        createIntent.putExtra("EXTRA_ORDER_REQUEST_FROM_2D", true);
        getActivity().sendBroadcast(createIntent);
    }

    /**
     * show order dialog, init order info request.
     * @param activity host activity
     * @param orderInfoRequest order info request
     * @return the shown pay order dialog fragment, or null
     */
    public static BaseDialogFragment showPayOrderInfoFragment(FragmentActivity activity, OrderInfoRequest orderInfoRequest) {
        // Returns null when the activity is null or finishing, or when no fragment could be
        // created.
        Logger.log("MiVRPay - PayOrder2DActivity showPayOrderInfoFragment");
        BaseDialogFragment dialogFragment = null;
        if (activity != null && !activity.isFinishing()) {
            // The class name is the tag, so a dialog already in the FragmentManager is reused
            // instead of stacking a second one.
            String tag = ShowPayOrderInfoFragment.class.getName();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if ((fragmentManager.findFragmentByTag(tag) != null) && (fragmentManager.findFragmentByTag(tag) instanceof BaseDialogFragment)) {
                dialogFragment = (BaseDialogFragment) fragmentManager.findFragmentByTag(tag);
            }
            if (dialogFragment == null) {
                dialogFragment = CommonUtils.createDialogFragment(ShowPayOrderInfoFragment.class, 2);
            }
            if (dialogFragment == null) {
                Logger.log("MiVRPay - PayOrder2DActivity showPayOrderInfoFragment fragment is null");
            } else {
                ShowPayOrderInfoFragment temp = (ShowPayOrderInfoFragment) dialogFragment;
                Logger.log("MiVRPay - PayOrder2DActivity setOrderInfoRequest");
                // The request is set before show(), so onCreateView and selectPayment see it when
                // the view is built.
                temp.mOrderInfoRequest = orderInfoRequest;
                dialogFragment.show(fragmentManager, tag);
            }
        } else {
            Logger.log("MiVRPay - PayOrder2DActivity showPayOrderInfoFragment fragmentActivity is null or finishing");
        }
        return dialogFragment;
    }

    final void showLoadingDialog(String message) {
        Logger.log("MiVRPay - PayOrder2DActivity showLoadingDialog");
        // Only acts while isActive() holds and the host is a PayOrder2DActivity; otherwise the
        // call is silently ignored.
        if (isActive()) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof PayOrder2DActivity) {
                ((PayOrder2DActivity) activity).showLoadingDialog(message);
            }
        }
    }

    final void dismissLoadingDialog() {
        Logger.log("MiVRPay - PayOrder2DActivity dismissLoadingDialog");
        // Same guards as showLoadingDialog, so a dismiss after the fragment is no longer active
        // does nothing.
        if (isActive()) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof PayOrder2DActivity) {
                ((PayOrder2DActivity) activity).dismissLoadingDialog();
            }
        }
    }

    /**
     * Keeps exactly one channel checkbox checked and records that channel on the order; null,
     * empty or unknown names change nothing.
     */
    final void selectPayment(String paymentChannel) {
        if (!TextUtils.isEmpty(paymentChannel)) {
            if (paymentChannel.equals("ALIPAY")) {
                mAliPaymentCheckBox.setChecked(true);
                mMiPaymentCheckBox.setChecked(false);
                mWechatPaymentCheckBox.setChecked(false);
                if (mOrderInfoRequest != null) {
                    mOrderInfoRequest.setPayMethod("ALIPAY");
                }
            } else if (paymentChannel.equals("MIPAY")) {
                mMiPaymentCheckBox.setChecked(true);
                mAliPaymentCheckBox.setChecked(false);
                mWechatPaymentCheckBox.setChecked(false);
                if (mOrderInfoRequest != null) {
                    mOrderInfoRequest.setPayMethod("MIPAY");
                }
            } else if (paymentChannel.equalsIgnoreCase("WECHATPAY")) {
                mWechatPaymentCheckBox.setChecked(true);
                mMiPaymentCheckBox.setChecked(false);
                mAliPaymentCheckBox.setChecked(false);
                if (mOrderInfoRequest != null) {
                    mOrderInfoRequest.setPayMethod("WECHATPAY");
                }
            }
        }
    }
}
