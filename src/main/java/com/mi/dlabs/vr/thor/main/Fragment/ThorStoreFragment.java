/*
 * Hosts a top tab bar of three child fragments (recommend, app, video) inside a MainTopTabHost and
 * passes EventBus events on to them. onCreateView builds the tab host. Each tab's click listener
 * switches to that tab, or, if that tab is already current and is clicked again within 500 ms,
 * posts a BackToTopEvent tagged for that child. A BackToTopEvent carrying this fragment's own TAG
 * is re-posted with the tag of the current child, looked up in TAG_LIST by tab index. The fragment
 * stays subscribed to the default EventBus from onCreate to onDestroy, and the tab host is resumed
 * or paused both by lifecycle calls and by CurrentTabChangedEvent.
 */
package com.mi.dlabs.vr.thor.main.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.common.VRSearchActivity;
import com.mi.dlabs.vr.thor.main.ThorMainActivity;
import com.mi.dlabs.vr.thor.main.tabhost.MainTopTabHost;
import com.mi.dlabs.vr.vrbiz.event.BackToTopEvent;
import com.mi.dlabs.vr.vrbiz.event.CurrentTabChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.TextSizeChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * Main界面第一个tab,包括 推荐，应用，视频
 */
public class ThorStoreFragment extends BaseFragment implements ThorMainActivity.ThorMainFragmentDisposer {

    public static final String TAG = ThorStoreFragment.class.getSimpleName();
    /**
     * The order must match the order of the addTab calls, because
     * onEventMainThread(BackToTopEvent) indexes this array with getCurrentTab(); for example,
     * index 2 gives ThorVideoFragment.TAG.
     */
    private static final String[] TAG_LIST = new String[]{ ThorRecommendFragment.TAG, ThorAppFragment.TAG, ThorVideoFragment.TAG};

    private MainTopTabHost mTabHost;
    /**
     * Double-tap state shared by all three tab listeners; switching tabs resets both fields, so
     * taps on different tabs never combine.
     */
    private int mClickCount = 0;
    private long mLastClickTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The isRegistered check makes this call harmless if the fragment is already subscribed.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.thor_store_fragment, container, false);

        mTabHost = (MainTopTabHost) rootView.findViewById(R.id.tab_host);

        initCustomTabHost();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // mTabHost stays null until onCreateView has run, so the lifecycle calls forwarded to it
        // are guarded.
        if (mTabHost != null)
            mTabHost.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mTabHost != null)
            mTabHost.onPause();
    }

    @Override
    public void onFragmentDispose() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) 
            EventBus.getDefault().unregister(this);
    }

    /**
     * Must run after mTabHost is found in onCreateView, since every step here goes through it.
     */
    private void initCustomTabHost() {
        // Tab row and search button are pushed down by the same CommonUtils.getStatusBarHeight amount so they stay aligned.
        mTabHost.getTabWidget().setPadding(
                mTabHost.getTabWidget().getPaddingLeft(),
                mTabHost.getTabWidget().getPaddingTop() + (int)CommonUtils.getStatusBarHeight(getActivity()),
                mTabHost.getTabWidget().getPaddingRight(),
                mTabHost.getTabWidget().getPaddingBottom());
        mTabHost.getSearchBtn().setPadding(
                mTabHost.getSearchBtn().getPaddingLeft(),
                mTabHost.getSearchBtn().getPaddingTop() + (int)CommonUtils.getStatusBarHeight(getActivity()),
                mTabHost.getSearchBtn().getPaddingRight(),
                mTabHost.getSearchBtn().getPaddingBottom());

        // The tab host uses the child fragment manager, so the tab fragments are nested inside
        // this fragment.
        mTabHost.setFragmentManager(getChildFragmentManager());
        mTabHost.setStatKey("key_store_tab_stay_time");
        mTabHost.getSearchBtn().setOnClickListener((View view) -> {
            // record event
            StatisticsHelper.recordEvent("category_stat_count", "key_search_entry_btn");

            Intent intent = new Intent(getActivity(), VRSearchActivity.class);
            getActivity().startActivity(intent);
        });

        addTab(R.string.recommend, ThorRecommendFragment.class, null, (View view) -> {
            // record event
            StatisticsHelper.recordEvent("category_stat_count", "key_tab_recommend_btn");

            if (mTabHost.getCurrentTab() == 0) {
                // Example, with tab 0 already current: a click at t=1000 after one at t=0 differs
                // by more than 500, so the count resets to 0 and nothing is posted. A click at
                // t=1300 differs by 300, so the count becomes 1, the event is posted and the count
                // returns to 0. Each further tap within 500 ms posts again.
                if (Math.abs(System.currentTimeMillis() - mLastClickTime) < 500) {
                    mClickCount++;
                } else {
                    mClickCount = 0;
                }
                mLastClickTime = System.currentTimeMillis();
                if (mClickCount > 0) {
                    EventBus.getDefault().post(new BackToTopEvent(ThorRecommendFragment.TAG));
                    mClickCount = 0;
                }
            } else {
                // Zeroing mLastClickTime makes the gap to the next click large, so the first click
                // after switching to this tab never counts as a repeat.
                mClickCount = 0;
                mLastClickTime = 0;
                mTabHost.setCurrentTab(0, true);
            }
        });

        addTab(R.string.app, ThorAppFragment.class, null, (View view) -> {
            // record event
            StatisticsHelper.recordEvent("category_stat_count", "key_tab_app_btn");

            // Same double-tap logic as the recommend tab, for index 1.
            if (mTabHost.getCurrentTab() == 1) {
                if (Math.abs(System.currentTimeMillis() - mLastClickTime) < 500) {
                    mClickCount++;
                } else {
                    mClickCount = 0;
                }
                mLastClickTime = System.currentTimeMillis();
                if (mClickCount > 0) {
                    EventBus.getDefault().post(new BackToTopEvent(ThorAppFragment.TAG));
                    mClickCount = 0;
                }
            } else {
                mClickCount = 0;
                mLastClickTime = 0;
                mTabHost.setCurrentTab(1, true);
            }
        });

        addTab(R.string.video, ThorVideoFragment.class, null, (View view) -> {
            // record event
            StatisticsHelper.recordEvent("category_stat_count", "key_tab_video_btn");

            // Same double-tap logic as the recommend tab, for index 2.
            if (mTabHost.getCurrentTab() == 2) {
                if (Math.abs(System.currentTimeMillis() - mLastClickTime) < 500) {
                    mClickCount++;
                } else {
                    mClickCount = 0;
                }
                mLastClickTime = System.currentTimeMillis();
                if (mClickCount > 0) {
                    EventBus.getDefault().post(new BackToTopEvent(ThorVideoFragment.TAG));
                    mClickCount = 0;
                }
            } else {
                mClickCount = 0;
                mLastClickTime = 0;
                mTabHost.setCurrentTab(2, true);
            }
        });

        // refresh tab
        mTabHost.setCurrentTab(0);
        // The initially selected tab 0 gets the larger size (27dip) and the other tabs get 20dip.
        mTabHost.setTextSizeWithAlpha(0, TypedValue.COMPLEX_UNIT_DIP, 27);
        mTabHost.setTextSizeWithAlpha(1, TypedValue.COMPLEX_UNIT_DIP, 20);
        mTabHost.setTextSizeWithAlpha(2, TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    private Fragment addTab(int strResId, Class<?> cls, Bundle args, View.OnClickListener listener) {
        // The view is inflated without a parent; attaching it is left to mTabHost.addTab.
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_top_tab_widget, null);
        TextView textView = (TextView) tabView.findViewById(R.id.btn_text);
        textView.setText(strResId);

        // The returned Fragment is ignored by every caller in this class.
        return mTabHost.addTab(tabView, cls, args, listener);
    }

    //============ eventBus section ============//
    public void onEventMainThread(BackToTopEvent event) {
        // Only an event tagged with this fragment's TAG is relayed. Events posted with child tags
        // fail this check, so the re-post below does not loop back into this method.
        if (TAG.equals(event.tag)) {
            String tag = TAG_LIST[mTabHost.getCurrentTab()];
            EventBus.getDefault().post(new BackToTopEvent(tag));
        }
    }

    /**
     * Passes a size change for one tab index straight to the tab host.
     */
    public void onEventMainThread(TextSizeChangedEvent event) {
        if (event != null)
            mTabHost.setTextSize(event.tab, event.unit, event.size);
    }

    public void onEventMainThread(CurrentTabChangedEvent event) {
        if (event != null) {
            // Index 0 resumes the tab host; any other index pauses it.
            if (event.tabIndex == 0)
                mTabHost.onResume();
            else
                mTabHost.onPause();
        }
    }

}
