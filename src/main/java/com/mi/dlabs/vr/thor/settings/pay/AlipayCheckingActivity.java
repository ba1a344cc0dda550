/*
 * Drives the binding of an Alipay account to the current VR device over the device command
 * channel. onCreate sends an init command, and when the device answers with a display code, a
 * confirmation dialog shows it. Confirming launches Alipay and marks the bind as in progress, so
 * each later onResume asks the device for the binding state. An authorized state shows a success
 * dialog, hands the account to the caller through setResult, and finishes the activity two seconds
 * later through the handler. Failures swap the checking view for the error view, and declining
 * also sends a cancel command to the device.
 */
package com.mi.dlabs.vr.thor.settings.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRAliPayValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRCommandList;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.MyHandler;
import com.mi.dlabs.vr.vrbiz.constant.Timeouts;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;

public class AlipayCheckingActivity extends BaseActivity implements AlipayDisplayCodeDialog.OnDialogResultListener {

    /**
     * Result extras filled in getBindStatus; EXTRA_BIND_STATUS is also read from the starting
     * intent in onCreate as the initial bound state.
     */
    public static final String EXTRA_BIND_STATUS = "EXTRA_BIND_STATUS";
    public static final String EXTRA_BIND_ACCOUNT = "EXTRA_BIND_ACCOUNT";

    /**
     * Binding state the device must report, together with a successful item, for getBindStatus to
     * count the bind as done.
     */
    public static final String BINDING_CODE_AUTHORIZED = "AUTHORIZED";

    public static final String ALIPAY_URI = "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&query=url%3D%2Fpages%2Fvr%2Findex";

    @Bind(R.id.check_container)
    View mCheckContainer;
    @Bind(R.id.error_container)
    View mErrorContainer;
    @Bind(R.id.title_bar)
    TitleBarStyleB mTitleBar;
    @Bind(R.id.alipay_loading_iv)
    ImageView mLoadingIv;
    @Bind(R.id.error_hint)
    TextView mErrorHint;
    @Bind(R.id.bind_hint)
    TextView mBindHint;
    private LoadingDialog mDialog;
    private String deviceId;
    private volatile boolean mIsBinded;
    /**
     * Set once the user confirms the display-code dialog; while it is true, every onResume
     * re-queries the binding state, which is how the result is picked up after returning from
     * Alipay.
     */
    private volatile boolean mInBindProcess;

    private static final int MESSAGE_CLOSE_DIALOG = 1;
    /**
     * 2 seconds: how long the bind-success dialog stays up before the handler dismisses it and
     * finishes the activity.
     */
    private static final long CLOSE_DIALOG_TIME_PERIOD = TimeUnit.SECONDS.toMillis(2);
    private final MyHandler mHandler = new MyHandler<AlipayCheckingActivity>(this) {
        @Override
        public void handleMessage(Message msg) {
            try {
                Activity activity = mActivity.get();
                // Delayed messages can arrive after the activity has started finishing, so the
                // activity is checked before any dialog is touched or finish is called.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()){
                    return;
                }
                switch (msg.what) {
                    case MESSAGE_CLOSE_DIALOG:
                        if (mResultDialog != null) {
                            mResultDialog.dismiss();
                            activity.finish();
                        }
                        break;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alipay_checking_activity);
        ButterKnife.bind(this);
        mIsBinded = getIntent().getBooleanExtra(EXTRA_BIND_STATUS, false);
        deviceId = VRBizManager.getInstance2().getCurrentDevice().getDeviceId();
        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);
        initViews();
        startBind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mInBindProcess){
            getBindStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending MESSAGE_CLOSE_DIALOG so it cannot fire for a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        // The status bar is translucent and the layout is drawn under it, so the status bar height
        // is added to the title bar's top padding to keep the title clear of it.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + (int) CommonUtils.getStatusBarHeight(this), mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        mTitleBar.setTitle(R.string.alipay_bind);
        mDialog = new LoadingDialog(this);
        mDialog.setMessage(getString(R.string.alipay_checking_status));
        mDialog.setCancelable(false);

        CommonUtils.loadImageResId(this, R.drawable.alipay_loading, mLoadingIv);

        // Set color and text of bind hint
        String color = Integer.toHexString(getResources().getColor(R.color.text_color_blue) & 0xffffff);
        // The & 0xffffff drops the alpha byte, so a resource color 0xFF3385FF becomes the hex text
        // 3385ff. That gives a font color of #3385ff around the underlined help title, and this
        // markup is then formatted into the hint string.
        String hint = "<font color=#" +  color + "><u>" + getString(R.string.help_title) + "</u></font>";
        mBindHint.setText(Html.fromHtml(String.format(getResources().getString(R.string.alipay_unbind_hint_content), hint)));
        mBindHint.setOnClickListener(view -> jumpToHelpAndFeedbackPage());
    }

    private void jumpToAlipay() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ALIPAY_URI));
        // Checking for a resolving activity first keeps startActivity from throwing when no app
        // handles the link; the not-installed error is shown instead.
        List list = packageManager.queryIntentActivities(intent, 0);
        if (!list.isEmpty()) {
            startActivity(intent);
        } else {
            showErrorMessage(R.string.alipay_bind_failed_not_installed);
        }
    }

    private void startBind(){
        String initJson = CommonVideoOperations.alipayInitCommand();
        // An empty init command yields a null list, which Gson serializes as the text null.
        VRCommandList commandList = TextUtils.isEmpty(initJson) ? null : CommonVideoOperations.buildCommandList(initJson, true);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String commandListJson = gson.toJson(commandList);
        String playAction = CommonVideoOperations.alipayInitCommand();

        IronmanChannelQuery.queryDataForSingleCommand(
            deviceId,
            commandListJson, playAction,
            playAction,
            Timeouts.ONE_SECOND_MILLIS,
            30, VRAliPayValue.class,
            (online, vrCommandResult, upStreamValueObj) -> {
                VRAliPayValue value = (VRAliPayValue) upStreamValueObj;
                if (!online) {
                    showErrorMessage(R.string.bind_failed_offline);
                    return;
                }

                // Transport success, a decoded value and value.isSuccess() are all required before
                // the item is read; only a successful item's display code reaches the confirm
                // dialog.
                if (vrCommandResult != null && vrCommandResult.isSuccess() && value != null) {
                    if (value.isSuccess()){
                        VRAliPayValue.VRAliPayValueItem item = value.data;
                        if (item.success) {
                            showBindAlipayConfirmDialog(item.displayCode);
                        } else {
                            showErrorMessage(R.string.bind_failed);
                        }
                    } else {
                        // Error codes -7 and -8 get their own messages; any other failed code
                        // falls back to the generic bind failure.
                        if (value.code == -7) {
                            showErrorMessage(R.string.bind_failed_app_not_installed);
                        } else if (value.code == -8) {
                            showErrorMessage(R.string.send_command_not_init);
                        } else {
                            showErrorMessage(R.string.bind_failed);
                        }
                    }
                } else {
                    showErrorMessage(R.string.bind_failed);
                }

            }
        );
    }

    private void getBindStatus(){
        // onResume can run while the activity is finishing, and the loading dialog must not be
        // shown then.
        if (isDestroyed() || isFinishing()){
            return;
        }
        mDialog.display();
        String playAction = CommonVideoOperations.alipayStateJson();
        String willPlayAction = CommonVideoOperations.alipayStateCommand();
        IronmanChannelQuery.queryDataForSingleCommand(
            deviceId,
            playAction, willPlayAction,
            willPlayAction,
            Timeouts.ONE_SECOND_MILLIS,
            30, VRAliPayValue.class,
            (online, vrCommandResult, upStreamValueObj) -> {
                VRAliPayValue value = (VRAliPayValue) upStreamValueObj;
                // The reply may come after the user has left, so the finishing check is repeated
                // before the dialog is dismissed or any view is touched.
                if (isDestroyed() || isFinishing()){
                    return;
                }
                mDialog.dismiss();
                if (!online) {
                    // Offline and failed queries only show a toast and leave the checking view up,
                    // so the next onResume retries. An answered but unauthorized state is final
                    // and shows the error view.
                    AppHelper.showToastRes(R.string.get_bind_status_offline);
                    return;
                }
                if (vrCommandResult != null && vrCommandResult.isSuccess() && value != null && value.isSuccess()) {
                    VRAliPayValue.VRAliPayValueItem item = value.data;
                    // Both conditions are required; bindingCode is compared constant-first, so a
                    // null code simply counts as not authorized.
                    if (item.success &&
                           BINDING_CODE_AUTHORIZED.equals(item.bindingCode)) {
                        showBindSuccessDialog();
                        mIsBinded = true;
                        Intent data = new Intent();
                        data.putExtra(EXTRA_BIND_STATUS, mIsBinded);
                        data.putExtra(EXTRA_BIND_ACCOUNT, item.bindingAccount);
                        // The result is set now so that the caller receives EXTRA_BIND_STATUS true
                        // and the bound account when the handler later finishes the activity.
                        setResult(Activity.RESULT_OK, data);
                    } else {
                        showErrorMessage(R.string.bind_failed);
                    }
                } else {
                    AppHelper.showToastRes(R.string.get_bind_status_failed);
                }
            }
        );
    }

    private void cancelBind(){
        List params = new ArrayList();
        params.add(new BasicNameValuePair("m", "initCancel"));
        // Builds an alipay channel key with m=initCancel, wrapped into a command list the same way
        // startBind wraps its init command.
        String sendMessage = CommonVideoOperations.buildChannelKey("alipay", params);
        VRCommandList commandList = TextUtils.isEmpty(sendMessage) ? null : CommonVideoOperations.buildCommandList(sendMessage, true);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String commandListJson = gson.toJson(commandList);
        // No callback is passed, so the outcome of the cancel is not observed here.
        IronmanChannelQuery.sendCommand(deviceId, commandListJson, null, null, null);
    }

    @Override
    public void onDialogResult(boolean confirm) {
        if (confirm) {
            // The flag is set before launching Alipay so that the onResume after returning queries
            // the binding state; if Alipay is missing, the error view shows but the flag stays
            // set.
            mInBindProcess = true;
            jumpToAlipay();
        } else {
            cancelBind();
            showErrorMessage(R.string.bind_failed_canceled);
        }
    }

    private void showBindAlipayConfirmDialog(String displayCode) {
        // Skipped when the activity is finishing, so a late init reply does not open a dialog over
        // it.
        if (isFinishing()) {
            return;
        }

        // This activity is passed as the listener, so the dialog's buttons come back to
        // onDialogResult.
        AlipayDisplayCodeDialog dialog = new AlipayDisplayCodeDialog(this, R.style.my_progress_dialog_style, displayCode, this);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showErrorMessage(int resId) {
        // The error view replaces the checking view; nothing here switches back, so an error ends
        // the flow on this screen.
        mCheckContainer.setVisibility(View.GONE);
        mErrorContainer.setVisibility(View.VISIBLE);
        mErrorHint.setText(resId);
    }

    PayResultDialog mResultDialog;
    private void showBindSuccessDialog() {
        mResultDialog = new PayResultDialog(this, R.style.my_progress_dialog_style, PayResultDialog.PROCESS.BIND, true);
        mResultDialog.show();
        // Dismissal and finish are deferred through the handler by CLOSE_DIALOG_TIME_PERIOD rather
        // than done here.
        mHandler.sendEmptyMessageDelayed(MESSAGE_CLOSE_DIALOG, CLOSE_DIALOG_TIME_PERIOD);
    }

    private void jumpToHelpAndFeedbackPage() {
        // 点击帮助的按钮
        StatisticsHelper.recordEvent("category_stat_count", "key_settings_use_help_btn");
        // setPackage limits the implicit webview action to this app's own package.
        Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.webview");
        intent.putExtra("EXTRA_WEBVIEW_URL", AppHelper.getVrUrl("/help_feedback/main_page.html"));
        intent.putExtra("EXTRA_WEBVIEW_ENABLE_BLACK_BG", true);
        intent.putExtra("EXTRA_TITLE", getString(R.string.about_feedback_and_help));
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        startActivity(intent);
    }
}
