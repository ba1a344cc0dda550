/*
 * Shows the signed-in account's name, id and avatar, and offers logout and a device
 * re-authorization. openAccountSettingActivity puts the three profile strings into the intent, and
 * onCreate reads them back before initViews runs. If any string is empty, the profile is fetched
 * on an io thread, and the fields are written on the main thread before refreshViews runs again.
 * Logout and re-authorization each show a loading dialog, do their work off the main thread, then
 * close the dialog and report back on the main thread. Quick taps on the title bar are counted in
 * two fields.
 */
package com.mi.dlabs.vr.thor.settings.v1o;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.CommonUtils;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.component.mydialog.MyAlertDialog;
import com.mi.dlabs.vr.commonbiz.account.AccountProfile;
import com.mi.dlabs.vr.commonbiz.account.AccountProvider;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRCommandList;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.appmanager.CommonVideoOperations;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

import java.util.concurrent.TimeUnit;

/**
 * Shows the logged-in account's profile and offers logout and device re-authorization.
 */
public class AccountSettingActivity extends BaseActivity {
    /**
     * These keys are shared by openAccountSettingActivity, which writes them, and onCreate, which
     * reads them, so a change to one must match the other.
     */
    private static final String EXTRA_AVATAR 		= "EXTRA_AVATAR";
    private static final String EXTRA_USER_ID 	    = "EXTRA_USER_ID";
    private static final String EXTRA_NICK_NAME 	= "EXTRA_NICK_NAME";
    private String avatar;
    private String nickName;
    private String userId;

    /**
     * This is the longest gap in milliseconds between title bar taps that still counts as the same
     * series.
     */
    private static final int CLICK_SPACE = 700;
    /**
     * The first tap always resets the count, so it takes five taps, each within 700 ms of the
     * last, to reach 4.
     */
    private static final int MAX_OPEN_DEV_MODE_TIMES = 4;
    /**
     * Starting at 0 makes the first tap's gap huge, so that tap always resets the count.
     */
    private long mLastClickTitleBarTime = 0;
    private int mClickTitleBarTimes = 0;
    /**
     * This is 2000 ms, passed to the channel query as its retry interval.
     */
    private static final long RETRY_TIME_INTERVAL = TimeUnit.SECONDS.toMillis(2);
    @Bind(R.id.title_bar)
    TitleBarStyleB mTitleBar;
    @Bind(R.id.user_avatar)
    ImageView mUserAvater;
    @Bind(R.id.user_name)
    TextView mUserName;
    @Bind(R.id.user_id)
    TextView mUserId;
    @Bind(R.id.btn_logout)
    TextView mLogoutBtn;
    @Bind(R.id.btn_auth)
    TextView mAuthBtn;
    /**
     * It is created at the end of initViews, so reAuth relies on onCreate having finished.
     */
    private LoadingDialog mDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting_activity);

        // Binding must come before initViews, which uses the bound views right away.
        ButterKnife.bind(this);
        final Intent intent = getIntent();
        // With no intent the three strings stay null, and initViews then fetches the profile.
        if (intent != null) {
            avatar = intent.getStringExtra(EXTRA_AVATAR);
            nickName = intent.getStringExtra(EXTRA_NICK_NAME);
            userId = intent.getStringExtra(EXTRA_USER_ID);
        }
        initViews();
    }

    private void initViews() {

        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);
        // Adds the value from CommonUtils.getStatusBarHeight to the existing top padding, keeping the layout's own padding.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + (int) CommonUtils.getStatusBarHeight(this),
                mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        mTitleBar.setTitle(R.string.account_setting_activity_title);
        mTitleBar.setBackgroundColor(Color.TRANSPARENT);
        mTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickTitleBar();
            }
        });
        // refreshViews still runs at once with whatever values exist, then runs again if the
        // fetched profile comes back.
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(avatar)) {
            getUserBaseInfo();
        }
        refreshViews();
        // The auth button is only made visible when the version code equals 3. Otherwise it keeps
        // the visibility the layout gives it.
        if (VRBizManager.getInstance2().getVersionCode() == 3) {
            mAuthBtn.setVisibility(View.VISIBLE);
        }
        mDialog = new LoadingDialog(this);
        mDialog.setMessage(getString(R.string.auth_progress_dialog));
    }


    private void refreshViews() {
        // An empty name leaves the current text in place rather than clearing it.
        if (!TextUtils.isEmpty(nickName)) {
            mUserName.setText(nickName);
        }

        // The avatar loads even when empty, at 80 by 80 through CommonUtils.loadImageSized.
        CommonUtils.loadImageSized(AppContextHolder.getContext(), com.getkeepsafe.relinker.AppUtils.nullToEmpty(avatar),
                mUserAvater, CommonUtils.contextDipToPx(AppContextHolder.getContext(), 80.0F), CommonUtils.contextDipToPx(AppContextHolder.getContext(), 80.0F));
        if (!TextUtils.isEmpty(userId)) {
            // The id is put into a formatted string resource, not shown raw.
            mUserId.setText(getString(R.string.mi_account_id, userId));
        }
    }

    @OnClick({R.id.btn_logout, R.id.btn_auth})
    public void onClick(View view) {
        // Both buttons land here, and the view id picks the action.
        switch (view.getId()) {
            case R.id.btn_logout:
                showLogoutConfirmDialog();
                break;
            case R.id.btn_auth:
                reAuth();
                break;
            default:
                break;
        }

    }

    // Several quick taps on the title bar open the OAuth login settings
    private void onClickTitleBar() {

        // For example, with taps at 0, 500, 900, 1400 and 1900 ms, the count goes 0, 1, 2, 3, 4,
        // and the fifth tap opens the screen.
        if (System.currentTimeMillis() - mLastClickTitleBarTime < CLICK_SPACE) {

            if (++mClickTitleBarTimes >= MAX_OPEN_DEV_MODE_TIMES) {
                startActivity(new Intent(AccountSettingActivity.this, OauthLoginSettingsActivity.class));
                mClickTitleBarTimes = 0;
            }
        } else {
            // 点击太慢的话，次数重置
            mClickTitleBarTimes = 0;
        }

        // The time is updated on every tap, including the one that opens the screen, so the gap is
        // always measured from the last tap.
        mLastClickTitleBarTime = System.currentTimeMillis();
    }

    /**
     * Nothing happens when no one is logged in or when the profile comes back null, so the views
     * keep their earlier values.
     */
    private void getUserBaseInfo() {
        final AccountProvider accountProvider = VRBizManager.getInstance2().getAccountManager();
        if (accountProvider.isLoggedIn()) {
            io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    // getManager runs on the io scheduler so the main thread is not blocked while
                    // it works.
                    final AccountProfile profile = accountProvider.getManager(AccountSettingActivity.this);
                    if (profile != null) {
                        // Fields and views are updated on the main thread, which keeps
                        // refreshViews on the UI thread.
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                nickName = profile.getNickName();
                                avatar = profile.getThumbUrl();
                                userId = profile.getAccountId();
                                refreshViews();
                            }
                        });
                    }
                }
            });
        }
    }

    private void reAuth() {
        // The dialog is shown before the background work starts and is only dismissed in the query
        // callback.
        mDialog.display();
        ThreadPools.submitNetwork(new Runnable() {
            @Override
            public void run() {
                final String deviceId = VRBizManager.getInstance2().getCurrentDevice().getDeviceId();
                String code = CommonUtils.getOAuthCode(AccountSettingActivity.this, deviceId);
                String token = VRBizManager.getInstance2().getAccountManager().getToken();

                // Both the OAuth code for the device and the account token go into the auth
                // command.
                String rawAuthCmd = CommonVideoOperations.accessTokenCommand(code, token);

                // An empty raw command gives a null list, which Gson writes as the text null.
                VRCommandList commandList = TextUtils.isEmpty(rawAuthCmd) ? null : CommonVideoOperations.buildCommandList(rawAuthCmd, true);
                String json = new GsonBuilder().disableHtmlEscaping().create().toJson(commandList);
                String authCmd = CommonVideoOperations.accessTokenCommand(code, token);
                // The JSON list and the plain auth command are sent to the device with a 2000 ms
                // retry interval and a limit of 30.
                IronmanChannelQuery.queryDataForSingleCommand(deviceId, json, authCmd, authCmd, RETRY_TIME_INTERVAL, 30,
                        VRChannelUpStreamValue.class, new IronmanChannelQuery.QueryCallback() {
                            @Override
                            public void onQueryFinished(boolean success, VRChannelResponse response, VRChannelUpStreamValue value) {
                                mDialog.dismiss();
                                // A failed query reports offline, while success needs both the
                                // channel response and the returned value to report success, and
                                // any other result reports a plain auth failure.
                                if (!success) {
                                    showToastShortMainThread(R.string.auth_failed_offline);
                                } else if (response != null && response.isSuccess() && value != null && value.isSuccess()) {
                                    showToastShortMainThread(R.string.auth_succeed);
                                } else {
                                    showToastShortMainThread(R.string.auth_failed);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Toasts are posted to the main handler because the query callback may run on another thread.
     */
    private void showToastShortMainThread(final int messageResId) {
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                AppHelper.showToastRes(messageResId);
            }
        });
    }
    
    private void showLogoutConfirmDialog() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setTitle(R.string.setting_logout_confirm_title);
        builder.setMessage(R.string.setting_logout_confirm);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading dialog is shown before logout starts on the io scheduler.
                final LoadingDialog loadingDialog = LoadingDialog.show(AccountSettingActivity.this, getString(R.string.setting_logout_working), false);
                io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        VRBizManager.getInstance2().logout();
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is only dismissed if it is still showing and the
                                // activity is not finishing, so a closed screen is left alone.
                                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                    }
                });
                
            }
        });
        // A null listener means cancel just closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * This is the entry point for the screen. Any of the three values may be empty, which makes
     * the activity fetch the profile itself.
     */
    public static void openAccountSettingActivity(Context context, String avatar, String nickName, String userId) {
        final Intent intent = new Intent(context, AccountSettingActivity.class);
        intent.putExtra(EXTRA_AVATAR, avatar);
        intent.putExtra(EXTRA_NICK_NAME, nickName);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }
}
