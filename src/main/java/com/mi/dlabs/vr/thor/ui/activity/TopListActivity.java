/*
 * Shows a ranking screen with a title bar and three tabs in a TopTabHost: paid apps, free apps and
 * videos. onCreate binds the views, makes the status bar translucent and measures its height. It
 * then pads the title bar by that height and builds the tabs. The two app tabs share
 * AppTopListFragment and differ only in their EXTRA_DATA_TYPE argument. Each tab click records a
 * statistics event and selects its tab by index. Resume and pause are passed on to the tab host.
 */
package com.mi.dlabs.vr.thor.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseFragmentActivity;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.app.AppTopListFragment;
import com.mi.dlabs.vr.thor.main.tabhost.TopTabHost;
import com.mi.dlabs.vr.thor.video.VideoTopListFragment;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleB;

/**
 * 【排行榜】页面
 *
 */
public class TopListActivity extends BaseFragmentActivity {

    /**
     * Set in onCreate before initCustomTitleBar reads it, and zero until then.
     */
    private int mStatusBarHeight = 0;
    @Bind(R.id.tab_host)
    TopTabHost mTabHost;
    @Bind(R.id.title_bar)
    TitleBarStyleB mTitleBar;

    public static final String APP_TOP_LIST_TYPE_PAID = "paid";
    public static final String APP_TOP_LIST_TYPE_FREE = "free";

    /**
     * These indexes match the order of the addTab calls in initCustomTabHost. Reordering the calls
     * without changing these would select the wrong tab.
     */
    private static final int TAB_INDEX_PAID = 0;
    private static final int TAB_INDEX_FREE = 1;
    private static final int TAB_INDEX_VIDEO = 2;

    /**
     * Argument key that tells the two AppTopListFragment tabs apart; the video tab gets no
     * arguments.
     */
    public static final String EXTRA_DATA_TYPE = "EXTRA_DATA_TYPE";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFitsSystemWindows(R.layout.top_list_activity);
        // Must run after the content view is set and before initCustomTitleBar and
        // initCustomTabHost, which both use the bound fields.
        ButterKnife.bind(this);
        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);
        mStatusBarHeight = (int)CommonUtils.getStatusBarHeight(this);
        initCustomTitleBar();
        initCustomTabHost();
        overridePendingTransition(R.anim.activity_left_in,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.checkNetworkAndNotify();
        if (mTabHost != null) {
            mTabHost.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTabHost != null) {
            mTabHost.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,R.anim.activity_right_out);
    }

    protected void initCustomTitleBar() {
        // Content is laid out under the translucent status bar, so the bar height is added to the
        // existing top padding to keep the title below it. For example, 10 px of padding and a 24
        // px bar give 34 px.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(),
                mTitleBar.getPaddingTop() + mStatusBarHeight,
                mTitleBar.getPaddingRight(),
                mTitleBar.getPaddingBottom());

        mTitleBar.setTitle(R.string.top_list);
    }

    protected void initCustomTabHost() {
        mTabHost.setFragmentManager(getSupportFragmentManager());
        mTabHost.getTabWidget().setFocusable(false);
        mTabHost.getTabWidget().setFocusableInTouchMode(false);
        //设置tabHost的stat key
        mTabHost.setStatKey("key_top_stay_time");
        //排行榜付费
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_DATA_TYPE, APP_TOP_LIST_TYPE_PAID);
        addTab(R.string.top_list_paid_tab, AppTopListFragment.class, bundle, v -> {
            StatisticsHelper.recordEvent("category_stat_count", "key_top_tab_paid_app_btn");
            mTabHost.setCurrentTab(TAB_INDEX_PAID);
        });
        //排行榜免费
        Bundle bundle2 = new Bundle();
        bundle2.putString(EXTRA_DATA_TYPE, APP_TOP_LIST_TYPE_FREE);
        addTab(R.string.top_list_free_tab, AppTopListFragment.class, bundle2, v -> {
            StatisticsHelper.recordEvent("category_stat_count", "key_top_tab_free_app_btn");
            mTabHost.setCurrentTab(TAB_INDEX_FREE);
        });
        //排行榜视频
        addTab(R.string.top_list_video_tab, VideoTopListFragment.class, null, v -> {
            StatisticsHelper.recordEvent("category_stat_count", "key_top_tab_video_btn");
            mTabHost.setCurrentTab(TAB_INDEX_VIDEO);
        });
        
        // Selecting the paid tab at startup logs the same event as a click on that tab.
        StatisticsHelper.recordEvent("category_stat_count", "key_top_tab_paid_app_btn");
        mTabHost.setCurrentTab(TAB_INDEX_PAID);
    }

    /**
     * Inflates a tab indicator showing the given title. It passes the indicator, fragment class,
     * arguments and click listener to the tab host and returns the tab host's result.
     */
    private Fragment addTab(int titleId, Class<?> fragmentClass, Bundle extras, View.OnClickListener onClickListener) {
        View indicator = LayoutInflater.from(this).inflate(R.layout.top_custom_tab_widget, null);
        TextView textView = (TextView) indicator.findViewById(R.id.btn_text);
        textView.setText(titleId);
        return mTabHost.addTab(indicator, fragmentClass, extras, onClickListener);
    }
}
