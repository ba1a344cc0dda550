/*
 * Base settings screen with a user header above the preference list. Subclasses supply initContent
 * and setShowUpgradeDot. onCreate fills the header from the cached account info when logged in. It
 * then reloads the profile on a computation thread and applies it on the main thread, sharing the
 * nickname, avatarUrl and userId fields with refreshUserInfo and the header click. It also lets
 * the upgrade checker run pending work, here and on each resume, and sets the upgrade dot from the
 * checker's status.
 */
package com.mi.dlabs.vr.thor.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.account.AccountProfile;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.settings.v1o.AccountSettingActivity;
import com.mi.dlabs.vr.thor.upgrade.RemoteUpgradeChecker;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.account.data.VRAccountInfo;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.ui.baseactivity.BasePreferenceActivity;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

public abstract class CommonSettingsActivity extends BasePreferenceActivity {
    /**
     * The three account fields are filled from cached info, replaced by the fetched profile, and
     * passed on to the account settings screen.
     */
    String nickname;
    String avatarUrl;
    String userId;
    private TitleBarStyleB titleBar;
    private RelativeLayout headerView;
    private CustomImageView avatarView;
    private CustomTextView nameView;
    private CustomTextView idView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.bumptech.glide.CommonUtils.setStatusBarColor(this, R.color.title_bar_style_b_bg, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.settings_activity, null);
        setViewFitsSystemWindows(contentView);
        setContentView(contentView);
        titleBar = (TitleBarStyleB) findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.device_list_settings);
        headerView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.library_user_fragment, null);
        avatarView = (CustomImageView) headerView
                .findViewById(R.id.user_avatar);
        nameView = (CustomTextView) headerView.findViewById(R.id.user_name);
        idView = (CustomTextView) headerView.findViewById(R.id.user_id);
        // Any account error is only logged; the header is still added below, showing whatever
        // fields were set.
        try {
            VRAccountManager account = (VRAccountManager) VRBizManager.getInstance().getAccountManager();
            if (account != null && account.isLoggedIn()) {
                VRAccountInfo info = account.getAccountInfo();
                nickname = info.getAccountNick();
                avatarUrl = info.getAccountImgUrl();
                userId = info.getAccountId();
                // Shows the cached info at once, and the fresh profile replaces it when loaded.
                refreshUserInfo();
                io.reactivex.schedulers.Schedulers.computation().scheduleDirect(() -> loadUserInfo(this, account));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Header views must be added before the list gets its adapter, which is assumed to happen
        // in initContent below.
        getListView().addHeaderView(headerView);
        headerView.setOnClickListener(view -> openAccountSetting(this, view));
        initContent();
        RemoteUpgradeChecker.getInstance().handlePendingOperation(this);
        RemoteUpgradeChecker upgradeManager = RemoteUpgradeChecker.getInstance();
        // Status 3 always hides the dot. Any other status shows it only when the checker reports a
        // newer app version.
        switch (upgradeManager.getUpgradeStatus()) {
            case 3:
                setShowUpgradeDot(false);
                break;
            default:
                if (upgradeManager.hasNewAppVersion()) {
                    setShowUpgradeDot(true);
                    break;
                }
                setShowUpgradeDot(false);
                break;
        }
    }

    protected abstract void initContent();

    @Override
    protected void onResume() {
        super.onResume();
        RemoteUpgradeChecker.getInstance().handlePendingOperation(this);
    }

    final void refreshUserInfo() {
        // An empty or null nickname falls back to showing the user id as the name.
        if (!TextUtils.isEmpty(nickname)) {
            nameView.setText(nickname);
        } else {
            nameView.setText(userId);
        }
        // A null avatar URL is passed as an empty string, and the image is sized to 80 dp on both
        // sides.
        com.bumptech.glide.CommonUtils.loadImageSized(AppContextHolder.getContext(), com.getkeepsafe.relinker.AppUtils.nullToEmpty(avatarUrl),
                avatarView, com.bumptech.glide.CommonUtils.contextDipToPx(AppContextHolder.getContext(), 80.0F), com.bumptech.glide.CommonUtils.contextDipToPx(AppContextHolder.getContext(), 80.0F));
        idView.setText(getString(R.string.mi_account_id, userId));
    }

    public final void checkUpgrade() {
        // With no network the check is skipped silently, without a toast.
        if (com.bumptech.glide.CommonUtils.isNetworkAvailable(this)) {
            RemoteUpgradeChecker.getInstance().checkUpdate(state -> handleUpgradeState(this, state));
        }
    }

    static void openAccountSetting(CommonSettingsActivity activity, View view) {
        com.bumptech.glide.CommonUtils.recordCountEvent("category_stat_count", "key_settings_account_btn");
        AccountSettingActivity.openAccountSettingActivity(activity, activity.avatarUrl, activity.nickname, activity.userId);
    }

    // Runs off the main thread; the fetched profile is applied on the main thread
    static void loadUserInfo(CommonSettingsActivity activity, VRAccountManager account) {
        // A null profile leaves the cached values on screen, and nothing is posted back.
        AccountProfile userInfo = account.getManager((Context) activity);
        if (userInfo != null) {
            io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> applyUserInfo(activity, userInfo));
        }
    }

    /**
     * Same state mapping as the settings fragment: 1 and 2 give toasts, 4 the install dialog, 5
     * and 6 the upgrade dialog, and others the no-upgrade toast.
     */
    static void handleUpgradeState(CommonSettingsActivity activity, int state) {
        switch (state) {
            case 1:
                AppHelper.showToastRes(R.string.is_check_upgrading);
                break;
            case 2:
                AppHelper.showToastRes(R.string.is_downloading_and_wait_with_dot);
                break;
            case 4:
                RemoteUpgradeChecker.getInstance().showInstallDialog(activity);
                break;
            case 5:
            case 6:
                RemoteUpgradeChecker.getInstance().showUpgradeDialog(activity);
                break;
            default:
                AppHelper.showToastRes(R.string.no_upgrading);
                break;
        }
    }

    /**
     * Runs on the main thread, so it can update the fields and views directly.
     */
    static void applyUserInfo(CommonSettingsActivity activity, AccountProfile userInfo) {
        activity.nickname = userInfo.getNickName();
        activity.avatarUrl = userInfo.getThumbUrl();
        activity.userId = userInfo.getAccountId();
        activity.refreshUserInfo();
    }

    public abstract void setShowUpgradeDot(boolean isShow);
}
