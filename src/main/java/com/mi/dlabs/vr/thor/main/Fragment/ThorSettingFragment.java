/*
 * Builds the settings tab: it inflates the layout, binds its views, shows the logged-in user's
 * name, ID and avatar, and nests child fragments for a device list and a preference screen.
 * Account data comes first from the cached account info. It is then refreshed from a profile
 * fetched on an IO thread and applied on the main thread. onFragmentDispose drops the preference
 * fragment so the next view creation builds a fresh one, and onDestroyView unbinds the views.
 */
package com.mi.dlabs.vr.thor.main.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.account.AccountProfile;
import com.mi.dlabs.vr.commonbiz.account.AccountProvider;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.main.Fragment.setting.CommonSettingFragmentCompat;
import com.mi.dlabs.vr.thor.main.Fragment.setting.DeviceListSettingFragment;
import com.mi.dlabs.vr.thor.main.Fragment.setting.IronmanSettingFragmentCompat;
import com.mi.dlabs.vr.thor.main.Fragment.setting.ThorSettingFragmentCompat;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.settings.v1o.AccountSettingActivity;
import com.mi.dlabs.vr.vrbiz.account.data.VRAccountInfo;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

public class ThorSettingFragment extends BaseFragment
        implements ThorMainActivity.ThorMainFragmentDisposer {
    @Bind(R.id.login_btn)
    TextView loginBtn;
    @Bind(R.id.not_login_view)
    LinearLayout notLoginView;
    @Bind(R.id.user_avator)
    ImageView userAvator;
    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.user_id)
    TextView userId;
    @Bind(R.id.account_view)
    View accountView;
    @Bind(R.id.device_list_view)
    View deviceListView;
    @Bind(R.id.setting_view)
    View settingView;
    @Bind(R.id.bottom_divider)
    View bottomDivider;

    /**
     * These hold the account details last shown; mUserId stays null until a logged-in user's info
     * is read, and it gates the account-screen click.
     */
    protected String mAvator;
    protected String mNickName;
    protected String mUserId;
    /**
     * Kept across view recreations, so initFragments adds each child only while its reference is
     * null.
     */
    private BaseFragment mDeviceListFragment;
    private PreferenceFragmentCompat mSettingFragmentCompat;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.thor_setting_fragment, container, false);
        // Binding must come before the calls below, since setUserInfo and refreshSettingFragment
        // read the bound views.
        ButterKnife.bind(this, rootView);
        getUserBaseInfo();
        initFragments(rootView);
        initViews();
        return rootView;
    }

    private void initViews() {
        // The account header grows by the status bar height and its top padding shifts by the same
        // amount. For example, 150dp at density 3 is 450px, and with a 72px status bar the header
        // is 522px tall with content starting 72px lower.
        final int statusBarHeight = (int) CommonUtils.getStatusBarHeight(getActivity());
        final RelativeLayout.LayoutParams accountViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtils.contextDipToPx(AppContextHolder.getContext(), 150.0F) + statusBarHeight);
        accountView.setLayoutParams(accountViewLp);
        accountView.setPadding(accountView.getPaddingLeft(), accountView.getPaddingTop() + statusBarHeight,
                accountView.getPaddingRight(), accountView.getPaddingBottom());
        // Padding is added to the current value, which on a freshly inflated layout is the XML
        // padding.
        deviceListView.setPadding(deviceListView.getPaddingLeft(), statusBarHeight + deviceListView.getPaddingTop(),
                deviceListView.getPaddingRight(), deviceListView.getPaddingBottom());
        loginBtn.setOnClickListener(view -> {
            ((VRAccountManager) VRBizManager.getInstance2().getAccountManager()).startLogin(getActivity(), true, true, true);
        });
        accountView.setOnClickListener(view -> {
            // The account screen opens only once a user ID is known; while logged out the click
            // does nothing.
            if (!TextUtils.isEmpty(mUserId)) {
                StatisticsHelper.recordEvent("category_stat_count", "key_settings_account_btn");
                AccountSettingActivity.openAccountSettingActivity(getActivity(), mAvator, mNickName, mUserId);
            }
        });
    }

    /**
     * check user logged in to decide whether add device list fragment or not
     */
    private void initFragments(View rootView) {
        // The device list is added only if the user is logged in when the view is created. Logging
        // in later does not add it until a view is created again with the reference still null.
        final AccountProvider accountProvider = VRBizManager.getInstance2().getAccountManager();

        if (mDeviceListFragment == null && accountProvider.isLoggedIn()) {
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            mDeviceListFragment = new DeviceListSettingFragment();
            transaction.add(R.id.device_list_view, mDeviceListFragment);
            transaction.commit();
        }
        if (mSettingFragmentCompat == null) {
            // The version code picks the preference screen: 2 gives ThorSettingFragmentCompat, 3
            // gives IronmanSettingFragmentCompat, and any other value gives
            // CommonSettingFragmentCompat.
            final int settingStyle = VRBizManager.getInstance2().getVersionCode();
            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (settingStyle == 2) {
                mSettingFragmentCompat = new ThorSettingFragmentCompat();
            } else if (settingStyle == 3) {
                mSettingFragmentCompat = new IronmanSettingFragmentCompat();
            } else {
                mSettingFragmentCompat = new CommonSettingFragmentCompat();
            }
            transaction.add(R.id.setting_view, mSettingFragmentCompat);
            transaction.commit();
        }
        // This runs even when both fragments already existed, so the container's layout is
        // reapplied on every view creation.
        refreshSettingFragment(rootView);
    }

    private void refreshSettingFragment(View rootView) {
        final RelativeLayout.LayoutParams settingLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The setting container sits between the account header and the bottom divider, 52dp lower
        // when a device list fragment exists.
        settingLayoutParams.addRule(RelativeLayout.BELOW, accountView.getId());
        settingLayoutParams.addRule(RelativeLayout.ABOVE, bottomDivider.getId());
        if (null != mDeviceListFragment) {
            settingLayoutParams.setMargins(0, CommonUtils.activityDipToPx(getActivity(), 52.0F), 0, 0);
        }

        if (null != mSettingFragmentCompat) {
            rootView.findViewById(R.id.setting_view).setLayoutParams(settingLayoutParams);
        }
    }


    protected void getUserBaseInfo() {
        try {
            // The cast and any failure while filling the views are caught and logged, so they
            // cannot abort onCreateView. When no user is logged in, the not-logged-in view is left
            // as inflated.
            VRAccountManager accountManager = (VRAccountManager) VRBizManager.getInstance2().getAccountManager();
            if (null != accountManager && accountManager.isLoggedIn()) {
                VRAccountInfo info = accountManager.getAccountInfo();
                // Cached info is shown at once; the profile fetched below may overwrite all three
                // fields.
                mAvator = info.getAccountImgUrl();
                mNickName = info.getAccountNick();
                mUserId = info.getAccountId();
                setUserInfo();

                // fetch the account profile in the background, then show it on the main thread
                // unless the view has gone meanwhile (unbinding nulls the bound views)
                io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> {
                    AccountProfile accountProfile = accountManager.getManager(getActivity());
                    if (accountProfile != null) {
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> {
                            mAvator = accountProfile.getThumbUrl();
                            mNickName = accountProfile.getNickName();
                            mUserId = accountProfile.getAccountId();
                            if (notLoginView != null) {
                                setUserInfo();
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    protected void setUserInfo() {
        // Hides the login prompt; the ID text is formatted through the mi_account_id string
        // resource with mUserId as its argument.
        notLoginView.setVisibility(View.GONE);
        userName.setText(mNickName);
        userId.setText(getString(R.string.mi_account_id, mUserId));
        // A null avatar URL is passed as an empty string, and the image is loaded sized to 50dp on
        // each side.
        CommonUtils.loadImageSized(AppContextHolder.getContext(), com.getkeepsafe.relinker.AppUtils.nullToEmpty(mAvator), userAvator,
                CommonUtils.contextDipToPx(AppContextHolder.getContext(), 50.0F), CommonUtils.contextDipToPx(AppContextHolder.getContext(), 50.0F));
    }

    @Override
    public void onFragmentDispose() {
        // Clearing the reference lets the next initFragments create a new preference fragment,
        // choosing its style again; the device list fragment stays attached.
        if (mSettingFragmentCompat != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(mSettingFragmentCompat);
            transaction.commit();
            mSettingFragmentCompat = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view, which the background profile callback checks before
        // touching the UI.
        ButterKnife.unbind(this);
    }
}
