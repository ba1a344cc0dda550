/*
 * Abstract tab host that pairs a row of tab buttons with a ViewPager of fragments and keeps the
 * two selections in sync. Subclasses supply the layout through inflateView, which the constructor
 * calls before looking up tab_widget and tab_content. setFragmentManager must be called before
 * addTab, since addTab notifies the adapter it creates. Button clicks and pager swipes both end in
 * switchTab, which updates button selection and mCurrentTab and times how long each tab stays
 * shown, reporting to StatisticsHelper when the tab changes or onPause is called.
 */
package com.mi.dlabs.vr.thor.main.tabhost;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.statistic.VRStatHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.ui.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomTabHost extends RelativeLayout implements ViewPager.OnPageChangeListener, OnActivityLifeCycleChange {

    /**
     * -1 means no tab is selected yet, so the first switchTab to any valid position always runs
     * and stopRecord skips reporting.
     */
    protected int mCurrentTab = -1;
    /**
     * Counts tab buttons added; each default click listener captures the value it had when its tab
     * was added.
     */
    protected int mTabCount = 0;
    protected LinearLayout mTabWidget;
    protected FragmentManager mFragmentManager;
    protected ArrayList<Fragment> mFragments = new ArrayList<>();
    protected TabAdapter mAdapter;
    protected CustomViewPager mViewPager;
    protected String mStatKey;
    /**
     * Start of the current timing period in milliseconds, 0 when no period is running.
     */
    protected long startTime;


    public LinearLayout getTabWidget() {
        return mTabWidget;
    }

    public View getTabWidgetView(int index) {
        return mTabWidget.getChildAt(index);
    }

    public CustomViewPager getViewPager() {
        return mViewPager;
    }

    public int getTabSize() {
        return mAdapter.getCount();
    }

    public List<Fragment> getFragmentList() {
        return mFragments;
    }

    public CustomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = inflateView();

        mTabWidget = (LinearLayout) view.findViewById(R.id.tab_widget);
        mViewPager = (CustomViewPager) view.findViewById(R.id.tab_content);

        // 标签栏自身收到的点击事件直接忽略
        mTabWidget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Keeps up to three pages on each side of the current one alive, so with four or fewer
        // tabs paging destroys no fragment view.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(this);
    }

    protected abstract View inflateView();

    public Fragment addTab(View itemView,
                           Class<?> clss,
                           Bundle extraData,
                           View.OnClickListener l) {

        Fragment fragment = null;
        try {
            // Needs a public no-argument constructor; if reflection fails the exception is logged,
            // nothing is added and null is returned.
            fragment = (Fragment) clss.newInstance();
            fragment.setArguments(extraData);
            mFragments.add(fragment);
            mAdapter.notifyDataSetChanged();

            // Zero width with weight 1 makes every tab button share the bar's width equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            itemView.setLayoutParams(layoutParams);
            mTabWidget.addView(itemView);

            if (l != null) {
                itemView.setOnClickListener(l);
            } else {
                // Copied into a final local so the lambda keeps this tab's index, e.g. the third
                // tab added captures 2.
                final int currentTabIndex = mTabCount;
                itemView.setOnClickListener((view) -> setCurrentTab(currentTabIndex));
            }

            mTabCount++;
        } catch (java.lang.InstantiationException e) {
            Logger.logException(e);
        } catch (IllegalAccessException ex) {
            Logger.logException(ex);
        }

        return fragment;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        mAdapter = new TabAdapter(mFragmentManager, mFragments);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int postion) {
        // A swipe has already moved the pager, so only the buttons and timing need updating here.
        switchTab(postion);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onResume() {
        startRecord();
    }

    @Override
    public void onPause() {
        stopRecord();
    }

    public void setStatKey(String statKey) {
        this.mStatKey = statKey;
    }

    public void setCurrentTab(int postion) {
        if (mCurrentTab != postion) {
            // 首先改变mViewPager的内容
            mViewPager.setCurrentItem(postion);
            // switchTab is guarded by mCurrentTab, so this call does nothing if the pager's
            // page-change callback has already switched.
            switchTab(postion);
        }
    }

    public void setCurrentTab(int postion, boolean smoothScroll) {
        if (mCurrentTab != postion) {
            // 首先改变mViewPager的内容
            mViewPager.setCurrentItem(postion, smoothScroll);
            switchTab(postion);
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    static class TabAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentsList;

        /**
         * Keeps the caller's list itself, the host's mFragments, so addTab and clear change what
         * the adapter serves once they notify it.
         */
        public TabAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);

            fragmentsList = list;
        }

        @Override
        public Fragment getItem(int postion) {
            return fragmentsList == null ? null : fragmentsList.get(postion);
        }

        @Override
        public int getCount() {
            return fragmentsList == null ? 0 : fragmentsList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }


    public void clear() {
        mFragments.clear();
        mAdapter.notifyDataSetChanged();
    }

    protected void switchTab(int postion) {
        if (mCurrentTab != postion) {
            // 改变tabButton的选中状态
            for (int i = 0; i < mFragments.size(); i++) {
                if (i == postion) {
                    mTabWidget.getChildAt(i).setSelected(true);
                } else {
                    mTabWidget.getChildAt(i).setSelected(false);
                }
            }

            // stopRecord reads mCurrentTab, so it must run before the assignment below to report
            // the time against the tab being left.
            stopRecord();
            startRecord();

            mCurrentTab = postion;
        }
    }


    private void stopRecord() {
        // Reports only while a tab is selected and a period is running; the first event gives
        // milliseconds with the tab's button text, the second whole seconds with its stat name,
        // e.g. 12,500 ms gives 12500 and 12.
        if (mCurrentTab >= 0 && startTime > 0) {
            //单次页面停留时长统计
            StatisticsHelper.recordCalculateEventWithContent("category_stat_time",
                    mStatKey, System.currentTimeMillis() - startTime, getTabTitle(mCurrentTab));

            //累计页面停留时长统计
            StatisticsHelper.recordCalculateEventWithContent("category_stat_time",
                "key_page_stay_time", (System.currentTimeMillis() - startTime)/1000, getTabName(mCurrentTab));

            // Resetting stops a later onPause or tab switch from reporting the same period twice.
            startTime = 0;
        }
    }


    private void startRecord() {
        startTime = System.currentTimeMillis();
    }

    private String getTabTitle(int position) {
        TextView btnText;
        String tabTitle;
        // Any failure, such as no child at that index or no btn_text view in it, is logged and
        // yields an empty title.
        try {
            btnText = (TextView) mTabWidget.getChildAt(position).findViewById(R.id.btn_text);
            tabTitle = btnText.getText().toString();
        } catch (Exception e) {
            Logger.logException(e);
            tabTitle = "";
        }
        return tabTitle;
    }

    private String getTabName(int position) {
        // A position past the end of mFragments, for example after clear(), gives an empty name.
        if (position >= getFragmentList().size()) {
            return "";
        }
        Fragment fragment = getFragmentList().get(position);
        String statName = VRStatHelper.getHelper().getStatName(fragment.getClass().getSimpleName());
        return statName;
    }



}
