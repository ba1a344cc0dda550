/*
 * Shows the library screen. It inflates the layout, binds its views with ButterKnife, pushes the
 * title bar and tab strip below the status bar, and adds one tab whose LibraryAppFragment reports
 * upgrade counts back through onChangeUpgradeCnt. The more button opens a sort popup. The chosen
 * sort is stored per tab index in mSortType, shown as a check mark, passed to that tab's
 * BaseLibraryFragment and logged as a statistics event. onFragmentDispose forwards disposal to
 * every tab fragment and then clears the tab host.
 */
package com.mi.dlabs.vr.thor.main.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.ThorUpgradeAppActivity;
import com.mi.dlabs.vr.thor.main.Fragment.library.BaseLibraryFragment;
import com.mi.dlabs.vr.thor.main.Fragment.library.LibraryAppFragment;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.main.tabhost.LibraryTopTabHost;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomImageView;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomTextView;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleC;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ThorNewLibraryFragment extends BaseFragment implements LibraryAppFragment.OnAppFragmentChanged
        , ThorMainActivity.ThorMainFragmentDisposer {
    /**
     * Cap on the number shown in the upgrade badge; a count of 150 is shown as 99.
     */
    private static final int MAX_UPGRADE_COUNT = 99;

    public enum SORT_TYPE {
        LATEST,
        NAME,
        SIZE,
        PRICE,
        DURATION,
        FOLDER,
        CREATE
    }

    /**
     * Current sort for each tab position, indexed by the tab host's current tab. It has two slots,
     * so that index must be 0 or 1; slot 0 starts at LATEST and slot 1 at NAME.
     */
    private SORT_TYPE[] mSortType = {SORT_TYPE.LATEST, SORT_TYPE.NAME};

    /**
     * Pairs each sort type with the string resource that refreshSortItem sends as the ContentName
     * statistics value.
     */
    private final List<Pair<SORT_TYPE, Integer>> SORT_INFO = Arrays.asList(
            new Pair<>(SORT_TYPE.LATEST, R.string.sort_by_latest_used),
            new Pair<>(SORT_TYPE.NAME, R.string.sort_by_name),
            new Pair<>(SORT_TYPE.SIZE, R.string.sort_by_size),
            new Pair<>(SORT_TYPE.PRICE, R.string.sort_by_price),
            new Pair<>(SORT_TYPE.DURATION, R.string.sort_by_duration),
            new Pair<>(SORT_TYPE.FOLDER, R.string.sort_by_folder),
            new Pair<>(SORT_TYPE.CREATE, R.string.sort_by_createtime));

    /**
     * Filled by the view binder in bind and cleared to null in onDestroyView.
     */
    @Bind(R.id.title_bar)
    TitleBarStyleC mTitleBar;
    @Bind(R.id.tab_host)
    LibraryTopTabHost mTabHost;
    @Bind(R.id.more_btn)
    CustomImageView mMoreBtn;
    @Bind(R.id.my_app_upgrade_all)
    CustomImageView mAppUpgradeAll;
    @Bind(R.id.my_app_upgrade_cnt_text)
    CustomTextView mAppUpgradeCntText;

    /**
     * Rebuilt each time the sort popup opens; the row and check-mark fields below always point
     * into the most recently inflated popup content.
     */
    private PopupWindow mPopupWindow;
    private RelativeLayout mSortByLatestUsed;
    private ImageView mLatestUsedSelectedIv;
    private RelativeLayout mSortByName;
    private ImageView mNameSelectedIv;
    private RelativeLayout mSortBySize;
    private ImageView mSizeSelectedIv;
    private RelativeLayout mSortByPrice;
    private ImageView mPriceSelectedIv;
    private RelativeLayout mSortByDuration;
    private ImageView mDurationSelectedIv;
    private RelativeLayout mSortByFolder;
    private ImageView mFolderSelectedIv;
    private RelativeLayout mSortByCreateTime;
    private ImageView mCreateTimeSelectedIv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.thor_library_fragment, container, false);
        // Must run before initViews and initTabHost, since both dereference the bound fields.
        ButterKnife.bind(this, rootView);

        initViews(rootView);
        initTabHost();

        return rootView;
    }

    private void initViews(View rootView) {
        int statusBarHeight = (int) CommonUtils.getStatusBarHeight(getActivity());
        // Height is 50dp plus the status bar. For example, at density 3 with a 72px status bar
        // this gives 150 + 72 = 222px. The top padding grows by the same 72px so the title content
        // sits below the status bar.
        mTitleBar.setHeight(CommonUtils.contextDipToPx(AppContextHolder.getContext(), 50.0F) + statusBarHeight);
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + statusBarHeight,
                mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        mTitleBar.setBackgroundResource(R.drawable.title_bar_gradient_bg);

        // The tab strip gets the same extra top padding so its buttons also clear the status bar.
        mTabHost.getTabWidget().setPadding(mTabHost.getTabWidget().getPaddingLeft(), statusBarHeight + mTabHost.getTabWidget().getPaddingTop(),
                mTabHost.getTabWidget().getPaddingRight(), mTabHost.getTabWidget().getPaddingBottom());
        mAppUpgradeAll.setOnClickListener(v -> {
            StatisticsHelper.recordEvent("category_stat_count", "key_me_app_upgrade_btn");
            startActivity(new Intent(getContext(), ThorUpgradeAppActivity.class));
        });
        mMoreBtn.setOnClickListener((v) -> {
            StatisticsHelper.recordEvent("category_stat_count", "key_local_app_sort_btn");
            showSortPopupWindow();
        });
    }

    private void initTabHost() {
        // The child fragment manager keeps the tab fragments nested inside this fragment's
        // lifecycle.
        mTabHost.setFragmentManager(getChildFragmentManager());
        mTabHost.setStatKey("key_tab_stay_time");

        // Version code 3 selects the local_app tab title; any other value selects library.
        int versionCode = VRBizManager.getInstance2().getVersionCode();
        ((LibraryAppFragment) addTab(versionCode == 3 ? R.string.local_app : R.string.library, LibraryAppFragment.class, null, null)).setListener(this);

        // Makes index 0 current, which is the mSortType slot the sort popup first uses.
        mTabHost.setCurrentTab(0);
    }

    /**
     * Inflates a tab button, sets its title and lets the tab host create the fragment; it returns
     * whatever the tab host's addTab returns.
     */
    private Fragment addTab(int titleResId, Class<?> fragClazz, Bundle bundle, View.OnClickListener clickListener) {
        View tabBtnView = LayoutInflater.from(getActivity()).inflate(R.layout.library_tab_top_widget, null);
        TextView btnTxt = (TextView) tabBtnView.findViewById(R.id.btn_text);
        btnTxt.setText(titleResId);

        return mTabHost.addTab(tabBtnView, fragClazz, bundle, clickListener);
    }

    private void showSortPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.local_app_popup_window, null);

        // A focusable window with wrap-content size; outside touches are also enabled on the next
        // line.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // Drops the popup below the more button, pulled up by 7dp so it overlaps the button
        // slightly.
        mPopupWindow.showAsDropDown(mMoreBtn, 0, -CommonUtils.activityDipToPx(getActivity(), 7.0F));

        // The lookups repeat on every open because the content is inflated anew each time.
        mSortByLatestUsed = (RelativeLayout) contentView.findViewById(R.id.sort_by_latest_used_item);
        mLatestUsedSelectedIv = (ImageView) contentView.findViewById(R.id.latest_used_selected_iv);
        mSortByName = (RelativeLayout) contentView.findViewById(R.id.sort_by_name_item);
        mNameSelectedIv = (ImageView) contentView.findViewById(R.id.name_selected_iv);
        mSortBySize = (RelativeLayout) contentView.findViewById(R.id.sort_by_size_item);
        mSizeSelectedIv = (ImageView) contentView.findViewById(R.id.size_selected_iv);
        mSortByPrice = (RelativeLayout) contentView.findViewById(R.id.sort_by_price_item);
        mPriceSelectedIv = (ImageView) contentView.findViewById(R.id.price_selected_iv);
        mSortByDuration = (RelativeLayout) contentView.findViewById(R.id.sort_by_duration_item);
        mDurationSelectedIv = (ImageView) contentView.findViewById(R.id.duration_selected_iv);
        mSortByFolder = (RelativeLayout) contentView.findViewById(R.id.sort_by_folder_item);
        mFolderSelectedIv = (ImageView) contentView.findViewById(R.id.folder_selected_iv);
        mSortByCreateTime = (RelativeLayout) contentView.findViewById(R.id.sort_by_createtime_item);
        mCreateTimeSelectedIv = (ImageView) contentView.findViewById(R.id.createtime_selected_iv);

        // The tab index is fixed when the popup opens, so every row listener writes that slot even
        // if the current tab changes later.
        final int idx = mTabHost.getCurrentTab();
        // Hides rows that do not apply to this tab and marks the current choice.
        refreshSortItemView(idx);
        // Each row stores its sort type in the captured slot, then refreshSortItem applies and
        // logs it.
        mSortByLatestUsed.setOnClickListener((v) -> {
            mSortType[idx] = SORT_TYPE.LATEST;
            refreshSortItem(idx);
        });
        mSortByName.setOnClickListener((v) -> {
            mSortType[idx] = SORT_TYPE.NAME;
            refreshSortItem(idx);
        });
        mSortBySize.setOnClickListener((v) -> {
            mSortType[idx] = SORT_TYPE.SIZE;
            refreshSortItem(idx);
        });

        mSortByPrice.setOnClickListener((v) -> {
            mSortType[idx] = SORT_TYPE.PRICE;
            refreshSortItem(idx);
        });
        mSortByDuration.setOnClickListener((v) -> {
            mSortType[idx] = SORT_TYPE.DURATION;
            refreshSortItem(idx);
        });
        mSortByFolder.setOnClickListener((v) -> {
            mSortType[idx] = SORT_TYPE.FOLDER;
            refreshSortItem(idx);
        });
        mSortByCreateTime.setOnClickListener((v) -> {
            mSortType[idx] = SORT_TYPE.CREATE;
            refreshSortItem(idx);
        });
    }

    /**
     * Closes the popup and redraws its rows. It then passes the new sort to the tab fragment at
     * idx, which must be a BaseLibraryFragment or the cast fails. Finally it records a statistics
     * event.
     */
    private void refreshSortItem(int idx) {
        mPopupWindow.dismiss();
        refreshSortItemView(idx);

        List<Fragment> fragmentList = mTabHost.getFragmentList();
        ((BaseLibraryFragment)fragmentList.get(idx)).onRefreshSortType(mSortType[idx]);

        // Each sort type appears once in SORT_INFO, so at most one ContentName is put. The value
        // is the localized label from getString.
        HashMap<String, String> key_value = new HashMap<>();
        for (Pair<SORT_TYPE, Integer> pair : SORT_INFO) {
            if (pair.first == mSortType[idx]) {
                key_value.put("ContentName", getString(pair.second));
            }
        }
        StatisticsHelper.recordEventWithParams("category_stat_count",
                "key_local_app_sort_mode", key_value);
    }

    private void refreshSortItemView(int idx) {
        // Tab 0 keeps latest, name, size and price. Any other tab keeps name, size, duration,
        // folder and create time. Rows are only ever hidden here, which works because the popup
        // layout is freshly inflated on each open.
        if (idx == 0) {
            mSortByDuration.setVisibility(View.GONE);
            mSortByFolder.setVisibility(View.GONE);
            mSortByCreateTime.setVisibility(View.GONE);
        } else {
            mSortByLatestUsed.setVisibility(View.GONE);
            mSortByPrice.setVisibility(View.GONE);
        }
        // The selected row is disabled so tapping it again does nothing, and only its check mark
        // shows. For example, with NAME selected, the name row is disabled with its check visible,
        // while every other row stays enabled with its check hidden.
        mSortByLatestUsed.setEnabled(mSortType[idx] != SORT_TYPE.LATEST);
        mLatestUsedSelectedIv.setVisibility(mSortType[idx] == SORT_TYPE.LATEST ? View.VISIBLE : View.GONE);
        mSortByName.setEnabled(mSortType[idx] != SORT_TYPE.NAME);
        mNameSelectedIv.setVisibility(mSortType[idx] == SORT_TYPE.NAME ? View.VISIBLE : View.GONE);
        mSortBySize.setEnabled(mSortType[idx] != SORT_TYPE.SIZE);
        mSizeSelectedIv.setVisibility(mSortType[idx] == SORT_TYPE.SIZE ? View.VISIBLE : View.GONE);
        mSortByPrice.setEnabled(mSortType[idx] != SORT_TYPE.PRICE);
        mPriceSelectedIv.setVisibility(mSortType[idx] == SORT_TYPE.PRICE ? View.VISIBLE : View.GONE);
        mSortByDuration.setEnabled(mSortType[idx] != SORT_TYPE.DURATION);
        mDurationSelectedIv.setVisibility(mSortType[idx] == SORT_TYPE.DURATION ? View.VISIBLE : View.GONE);
        mSortByFolder.setEnabled(mSortType[idx] != SORT_TYPE.FOLDER);
        mFolderSelectedIv.setVisibility(mSortType[idx] == SORT_TYPE.FOLDER ? View.VISIBLE : View.GONE);
        mSortByCreateTime.setEnabled(mSortType[idx] != SORT_TYPE.CREATE);
        mCreateTimeSelectedIv.setVisibility(mSortType[idx] == SORT_TYPE.CREATE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFragmentDispose() {
        // Every tab fragment must implement ThorMainFragmentDisposer, otherwise the cast fails.
        // Disposal runs before clear so the list still holds all fragments.
        List<Fragment> disposeList = mTabHost.getFragmentList();
        for (Fragment fragment : disposeList) {
            ((ThorMainActivity.ThorMainFragmentDisposer)fragment).onFragmentDispose();
        }

        mTabHost.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound fields are null after this, so callbacks that touch them require the view to
        // exist.
        ButterKnife.unbind(this);
    }

    @Override
    public void onChangeUpgradeCnt(int cnt) {
        // A positive count shows min(cnt, 99), so 5 shows "5" and 250 shows "99". Zero or a
        // negative count hides the badge.
        if (cnt > 0) {
            mAppUpgradeCntText.setText(String.valueOf(Math.min(cnt, MAX_UPGRADE_COUNT)));
            mAppUpgradeCntText.setVisibility(View.VISIBLE);
        } else {
            mAppUpgradeCntText.setVisibility(View.GONE);
        }
    }
}
