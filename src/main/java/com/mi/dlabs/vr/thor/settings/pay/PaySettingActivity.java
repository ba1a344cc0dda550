/*
 * Shows the Alipay binding state in a one-row list and lets the user bind or unbind it. On create
 * the screen adds one unbound Alipay row and then asks the device over a channel query for the
 * real state, with a loading dialog shown meanwhile. Tapping an unbound row opens
 * AlipayCheckingActivity for a result, which comes back through onActivityResult. Tapping a bound
 * row asks for confirmation, sets mInUnbindProcess and opens the Alipay app. When the user
 * returns, onResume queries the state again and shows a result dialog, which a handler message
 * dismisses after two seconds. mModeList is one list shared by the activity and the adapter, so
 * changes to its row show once the adapter is notified.
 */
package com.mi.dlabs.vr.thor.settings.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRAliPayValue;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.ui.MyHandler;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.constant.Timeouts;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PaySettingActivity extends BaseActivity {

    /**
     * Passed as the request code when the checking screen is started, and matched again in
     * onActivityResult; it also marks the Alipay row in refreshUnbindHint.
     */
    public static final int ALIPAY_REQUEST_CODE = 1;
    public static final int MESSAGE_CLOSE_DIALOG = 1;
    /**
     * 2 seconds, which is 2000 ms, before a shown result dialog is dismissed.
     */
    public static final long CLOSE_DIALOG_TIME_PERIOD = TimeUnit.SECONDS.toMillis(2);
    @Bind(R.id.title_bar)
    TitleBarStyleB mTitleBar;
    @Bind(R.id.list_view)
    RecyclerView mListView;
    @Bind(R.id.bind_title)
    TextView mBindTitle;
    @Bind(R.id.bind_hint_1)
    TextView mBindHint1;
    @Bind(R.id.bind_hint)
    TextView mBindHint;
    /**
     * Holds the result dialog that was shown last; the delayed close message dismisses whatever
     * this field holds when the message runs.
     */
    PayResultDialog mResultDialog;
    private PayAdapter mAdapter;
    private List<PayMode> mModeList;
    private LoadingDialog mDialog;
    private String mDeviceId;
    /**
     * True from the unbind confirmation until the next successful status result, so that returning
     * from the Alipay app triggers a new query and a result dialog.
     */
    private boolean mInUnbindProcess;
    /**
     * The handler reaches the activity through mActivity.get() and leaves it alone once it is
     * finishing or destroyed, so a late close message does nothing to a dead screen.
     */
    private MyHandler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            try {
                PaySettingActivity activity = (PaySettingActivity) mActivity.get();
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    // activity is finished or destroyed.
                    return;
                }
                switch (msg.what) {
                    case MESSAGE_CLOSE_DIALOG:
                        if (mResultDialog != null){
                            mResultDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the Alipay checking screen updates the row; a cancelled result
        // leaves the current state in place.
        if (requestCode == ALIPAY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setAlipayBindStatus(data.getBooleanExtra("EXTRA_BIND_STATUS", false),
                    data.getStringExtra("EXTRA_BIND_ACCOUNT"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_setting_activity);
        ButterKnife.bind(this);
        CommonUtils.setLayoutNoLimits(this, true);
        CommonUtils.setTranslucentStatusBar(this, true);
        initVariables();
        initViews();
        // The first query runs after initViews, which creates both mDialog and the single row that
        // setAlipayBindStatus updates.
        getBindStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries only while an unbind is pending, that is after the user confirmed and was
        // sent to the Alipay app, so an ordinary resume sends no query.
        if (mInUnbindProcess) {
            getBindStatus();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending close message so it cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initVariables() {
        mModeList = new ArrayList<>();
        // The id stored here is the target of every status query.
        mDeviceId = VRBizManager.getInstance2().getUserId();
    }

    private void initViews() {
        // Pushes the title bar content down by the status bar height, because the layout is drawn
        // under a translucent status bar.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + (int) CommonUtils.getStatusBarHeight(this),
                mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        mTitleBar.setTitle(R.string.settings_pay_method);
        mDialog = new LoadingDialog(this);
        mDialog.setMessage(getString(R.string.alipay_checking_status));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        // Masks off the alpha byte so the colour fits an HTML font tag; for example 0xFF3399FF
        // becomes 0x3399FF, written as "3399ff".
        String blueHex = Integer.toHexString(getResources().getColor(R.color.text_color_blue) & 0xffffff);
        String linkContent = "<font color=#" + blueHex + "><u>" + getString(R.string.help_title) + "</u></font>";
        // The hint string takes the underlined blue help title as its format argument, and tapping
        // anywhere in the hint opens the help page.
        mBindHint.setText(Html.fromHtml(String.format(getResources().getString(R.string.alipay_unbind_hint_content), linkContent)));
        mBindHint.setOnClickListener((view) -> jumpToHelpAndFeedbackPage());
        mAdapter = new PayAdapter(this);
        // The adapter keeps this same list object, so the row added below shows up without handing
        // the list over again.
        mAdapter.setDataList(mModeList);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(mAdapter);
        // Starts as unbound until getBindStatus reports the real state.
        addAlipayMode(false);
    }

    private void addAlipayMode(boolean bindState) {
        PayMode mode = new PayMode();
        {
            mode.requestCode = ALIPAY_REQUEST_CODE;
            mode.unbindTitle = getString(R.string.alipay_bind);
            mode.bindTitle = getString(R.string.alipay_binded);
            mode.addIconRes = R.drawable.add;
            mode.leftIconRes = R.drawable.alipay_left_icon;
            mode.rightIconRes = R.drawable.alipay_right_icon;
            mode.isBinded = bindState;
        }
        mModeList.add(mode);
    }

    /**
     * Updates only the first row, which is the Alipay row added in initViews, then refreshes the
     * list and the hint views to match.
     */
    private void setAlipayBindStatus(boolean bindState, String account) {
        if (!mModeList.isEmpty()) {
            PayMode mode = mModeList.get(0);
            mode.bindTitle = getString(R.string.alipay_binded);
            mode.bindAcccount = account;
            mode.isBinded = bindState;
            mAdapter.notifyDataSetChanged();
            refreshUnbindHint();
        }
    }

    /**
     * Shows the loading dialog and sends one command for the Alipay state; the callback reports
     * whether the query went through, plus the response and the parsed VRAliPayValue.
     */
    private void getBindStatus() {
        String json = CommonVideoOperations.alipayStateJson();
        String queryName = CommonVideoOperations.alipayStateCommand();
        mDialog.display();
        IronmanChannelQuery.queryDataForSingleCommand(mDeviceId, json, queryName, queryName,
                Timeouts.ONE_SECOND_MILLIS, 30, VRAliPayValue.class, (success, resp, data) -> {
                    VRAliPayValue value = (VRAliPayValue) data;
                    // Checks the lifecycle first so a late reply touches neither the dialogs nor
                    // the views of a closed screen.
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // A failed query only shows the offline toast and leaves the row and
                    // mInUnbindProcess as they were.
                    if (!success) {
                        AppHelper.showToastRes(R.string.get_bind_status_offline);
                        return;
                    }
                    // If the response or the value reports failure, nothing changes, so a pending
                    // unbind stays pending until a later resume.
                    if (resp == null || !resp.isSuccess() || value == null || !value.isSuccess()) {
                        return;
                    }
                    handleBindStatusResult(value);
                });
    }

    private void handleBindStatusResult(VRAliPayValue value) {
        if (value == null || value.data == null) {
            return;
        }
        VRAliPayValue.VRAliPayValueItem item = value.data;
        // Counts as bound only when the item succeeded and its bindingCode equals "AUTHORIZED";
        // any other code shows the row as unbound with an empty account.
        if (item.success && "AUTHORIZED".equals(item.bindingCode)) {
            setAlipayBindStatus(true, item.bindingAccount);
            if (mInUnbindProcess) {
                showUnbindFailedDialog();
                mInUnbindProcess=false;
            }
        } else {
            // During an unbind, a state that is no longer authorized means the unbind worked, so
            // the success dialog appears and the flag is cleared.
            setAlipayBindStatus(false, "");
            if(mInUnbindProcess){
                showUnbindSuccessDialog();
                mInUnbindProcess=false;
            }
        }
    }

    /**
     * Hides the title and both hints when the Alipay row is bound and shows them otherwise; with
     * several rows, the last row checked would decide.
     */
    private void refreshUnbindHint() {
        for (PayMode mode : mModeList) {
            if (mode.requestCode == ALIPAY_REQUEST_CODE && mode.isBinded) {
                mBindHint.setVisibility(View.GONE);
                mBindHint1.setVisibility(View.GONE);
                mBindTitle.setVisibility(View.GONE);
            } else {
                mBindTitle.setVisibility(View.VISIBLE);
                mBindHint.setVisibility(View.VISIBLE);
                mBindHint1.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showUnbindAlipayConfirmDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(R.string.unbind_confirm_title);
        builder.setMessage(R.string.unbind_confirm_hint);
        builder.setPositiveButton(R.string.confirm_yes, (dialog, which) -> {
            // The flag is set before leaving for Alipay so that onResume knows to re-query when
            // the user comes back.
            mInUnbindProcess = true;
            jumpToAlipay();
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setCancelable(true);
        builder.show();
    }
    /**
     * Opens the Alipay app through a fixed deep-link URI.
     */
    private void jumpToAlipay() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("alipays://platformapi/startapp?appId=ALIPAY_APP_ID_PLACEHOLDER&query=url%3D%2Fpages%2Fvr%2Findex"));
        List<ResolveInfo> activites = packageManager.queryIntentActivities(intent, 0);
        // Starts the intent only if some activity can handle it, which avoids the exception
        // startActivity throws when nothing resolves; otherwise a toast says Alipay is not
        // installed.
        boolean isValid = !activites.isEmpty();
        if (isValid) {
            startActivity(intent);
        } else {
            AppHelper.showToastRes(R.string.alipay_unbind_failed_not_installed);
        }
    }

    /**
     * Replaces mResultDialog and schedules its dismissal after CLOSE_DIALOG_TIME_PERIOD.
     */
    private void showUnbindSuccessDialog() {
        mResultDialog = new PayResultDialog(this, R.style.my_progress_dialog_style, PayResultDialog.PROCESS.UNBIND, true);
        mResultDialog.show();
        mHandler.sendEmptyMessageDelayed(MESSAGE_CLOSE_DIALOG, CLOSE_DIALOG_TIME_PERIOD);
    }

    /**
     * Same as the success case, but reports that the account is still bound.
     */
    private void showUnbindFailedDialog() {
        mResultDialog = new PayResultDialog(this, R.style.my_progress_dialog_style, PayResultDialog.PROCESS.UNBIND, false);
        mResultDialog.show();
        mHandler.sendEmptyMessageDelayed(MESSAGE_CLOSE_DIALOG, CLOSE_DIALOG_TIME_PERIOD);
    }

    /**
     * Records a statistics event, then opens the help page URL in the app's web view screen with a
     * black background and the help title.
     */
    private void jumpToHelpAndFeedbackPage() {
        StatisticsHelper.recordEvent("category_stat_count", "key_settings_use_help_btn");
        Intent intent = new Intent("com.mi.dlabs.vr.vrbiz.intent.action.webview");
        String url = AppHelper.getVrUrl("/help_feedback/main_page.html");
        intent.putExtra("EXTRA_WEBVIEW_URL", url);
        intent.putExtra("EXTRA_WEBVIEW_ENABLE_BLACK_BG", true);
        intent.putExtra("EXTRA_TITLE", getString(R.string.about_feedback_and_help));
        // Limits the implicit action to this app's own package, so no other app's activity
        // receives it.
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        startActivity(intent);
    }

    /**
     * Draws each PayMode as a row and handles taps on rows itself, reading the tapped mode back
     * from the tag set when the row was bound.
     */
    class PayAdapter extends RecyclerView.Adapter<PayAdapter.PayHolder> implements View.OnClickListener {

        private List<PayMode> mModeList;
        private Activity mContext;

        public PayAdapter(Activity context) {
            mContext = context;
        }

        /**
         * Keeps the given list by reference rather than copying it, so later changes to the
         * caller's list appear after a notify.
         */
        public void setDataList(List<PayMode> dataList) {
            mModeList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mModeList == null ? 0 : mModeList.size();
        }

        @Override
        public PayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout
                    .pay_setting_activity_item, parent, false);
            PayHolder holder = new PayHolder(view);
            // The adapter is the click listener of every row view it creates.
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(PayHolder holder, int position) {
            PayMode mode = mModeList.get(position);
            if (mode != null) {
                // The tag carries the mode to onClick; without it, a tap on that row does nothing.
                holder.itemView.setTag(R.id.tag_item_data, mode);
                if (mode.isBinded) {
                    holder.leftIcon.setImageResource(mode.leftIconRes);
                    holder.title.setText(mode.bindTitle);
                    holder.rightTv.setVisibility(View.VISIBLE);
                    // A bound row shows the account in parentheses, for example "(name)", and
                    // hides the right arrow icon.
                    holder.rightTv.setText("(" + mode.bindAcccount + ")");
                    holder.rightIcon.setVisibility(View.GONE);
                } else {
                    holder.leftIcon.setImageResource(mode.addIconRes);
                    holder.rightIcon.setImageResource(mode.rightIconRes);
                    holder.rightIcon.setVisibility(View.VISIBLE);
                    holder.title.setText(mode.unbindTitle);
                    holder.rightTv.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.tag_item_data);
            if (tag != null) {
                PayMode mode = (PayMode) tag;
                // A bound row leads to unbinding through the Alipay app, and an unbound row leads
                // to the checking screen.
                if (mode.isBinded) {
                    showUnbindAlipayConfirmDialog();
                } else {
                    Intent intent = new Intent(mContext, AlipayCheckingActivity.class);
                    intent.putExtra("EXTRA_BIND_STATUS", mode.isBinded);
                    // Started from the activity so that the result reaches
                    // PaySettingActivity.onActivityResult under the mode's request code.
                    mContext.startActivityForResult(intent, mode.requestCode);
                }
            }
        }

        /**
         * Looks up the four child views once per row so later binds reuse them.
         */
        class PayHolder extends RecyclerView.ViewHolder {
            ImageView leftIcon;
            ImageView rightIcon;
            TextView title;
            TextView rightTv;

            public PayHolder(View itemView) {
                super(itemView);
                leftIcon = (ImageView) itemView.findViewById(R.id.left_icon);
                title = (TextView) itemView.findViewById(R.id.title_tv);
                rightIcon = (ImageView) itemView.findViewById(R.id.right_icon);
                rightTv = (TextView) itemView.findViewById(R.id.right_tv);
            }
        }
    }

    /**
     * Describes one payment row: the titles and icons for its bound and unbound states, whether it
     * is bound, and the bound account.
     */
    class PayMode {
        boolean isBinded;
        String bindTitle;
        String unbindTitle;
        int addIconRes;
        int rightIconRes;
        int leftIconRes;
        /**
         * Used both as the request code of the checking screen and as the key that marks the
         * Alipay row.
         */
        int requestCode;
        String bindAcccount;

        private PayMode() {}
    }

}
