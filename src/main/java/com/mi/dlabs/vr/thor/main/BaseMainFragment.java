/*
 * Base fragment for one tab of the main screen. It shows a pull-to-refresh list of content under a
 * title bar that shrinks as the list scrolls. onCreateView binds views, computes the title bar
 * heights, builds the list, then asks mAsyncWorker for data. The worker's callback hands the list
 * to the adapter and picks a tall or short title bar from the first item's layout type.
 * mAsyncWorker is only read here; while it is null, queries and refreshes do nothing.
 */
package com.mi.dlabs.vr.thor.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.swiperefresh.base.LinearLayoutListeners;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRMainListContentList;
import com.mi.dlabs.vr.commonbiz.ui.basefragment.BaseFragment;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.main.Fragment.adapters.MainFragmentAdapter;
import com.mi.dlabs.vr.thor.main.Fragment.async.BaseFragmentAsyncWorker;
import com.mi.dlabs.vr.thor.main.Fragment.async.BaseFragmentAsyncWorkerListener;
import com.mi.dlabs.vr.thor.ui.HeaderView;
import com.mi.dlabs.vr.vrbiz.event.InstalledPackageLoadedEvent;
import com.mi.dlabs.vr.vrbiz.event.TextSizeChangedEvent;
import com.mi.dlabs.vr.vrbiz.ui.view.titlebar.TitleBarStyleC;

import de.greenrobot.event.EventBus;

public class BaseMainFragment extends BaseFragment implements BaseFragmentAsyncWorkerListener, ThorMainActivity.ThorMainFragmentDisposer {

    /**
     * Range of the title text size posted in TextSizeChangedEvent; refreshTitleBar's constant 7
     * equals MAX minus MIN.
     */
    public static final int MAX_TITLE_SIZE = 27;
    public static final int MIN_TITLE_SIZE = 20;
    /**
     * Last height given to the title bar; the refresh listener adds the pull distance to it.
     */
    int mCurrentTitleBarHeight;
    protected Context mContext;
    @Bind(R.id.swipe_refresh_list_view)
    protected SwipeRefreshListView mListView;
    protected HeaderView mHeaderView;
    // data
    protected VRMainListContentList mDataList;
    // ui
    protected MainFragmentAdapter mAdapter;
    protected BaseFragmentAsyncWorker mAsyncWorker;
    protected int mTabIndex;
    /**
     * Scroll distance over which the bar shrinks from its fixed height to the default height; zero
     * until refreshTitleBar runs.
     */
    private int mScrollHeight;
    /**
     * Title size change per pixel of scroll, 7 / mScrollHeight.
     */
    private float mRatio;
    /**
     * Full bar height for the current data; 0 until refreshTitleBar runs.
     */
    private int mFixedTitleBarHeight;
    private int mHighTitleBarDefaultHeight;//沉浸式状态下
    private int mTitleBarDefaultHeight;//默认的titleBar高度
    private int mLowTitleBarDefaultHeight;//太空舱沉浸式状态下
    @Bind(R.id.title_bar)
    protected TitleBarStyleC mTitleBar;
    private int mClickCount = 0;
    private long mLastClickTime = 0l;
    protected SpannableString mTitle;
    private float mCurrentTitleBarSize = MAX_TITLE_SIZE;
    /**
     * Sum of every dy since initVariable reset it, so it tracks the list's vertical offset from
     * the top.
     */
    private int mScrollY = 0;
    private HeaderView.OnRefreshListener mRefreshListener = new BaseMainFragmentRefreshListener(this);
    private LinearLayoutListeners.EdgeCallback mListener = new LinearLayoutListeners.EdgeCallback() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            mScrollY += dy;
            updateTitleBarByScrollY();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so InstalledPackageLoadedEvent reaches
        // the fragment for its whole life, even while it has no view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.thor_main_fragment, container, false);
        // Binding must come first because initView and initCustomTitleBar use mListView and
        // mTitleBar. initVariable must run before initView, which uses mTitleBarDefaultHeight as
        // the list's margin.
        ButterKnife.bind(this, v);
        initVariable();
        initView();
        initCustomTitleBar();
        // Runs last so a result finds the adapter already in place.
        queryDataList();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null)
            mAdapter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null)
            mAdapter.clear();
        EventBus.getDefault().unregister(this);
        if (mAsyncWorker != null)
            mAsyncWorker.clearListener();
    }

    protected void initVariable() {
        mScrollY = 0;
        // At 3 px per dip with a 72 px status bar, the heights are 642+72=714 (tall), 390+72=462
        // (short) and 150+72=222 (collapsed).
        int statusBarHeight = (int) CommonUtils.getStatusBarHeight(getActivity());
        mHighTitleBarDefaultHeight = CommonUtils.contextDipToPx(AppContextHolder.getContext(), 214.0F) + statusBarHeight;//DBC
        mLowTitleBarDefaultHeight = CommonUtils.contextDipToPx(AppContextHolder.getContext(), 130.0F) + statusBarHeight;//太空舱
        mTitleBarDefaultHeight = statusBarHeight + CommonUtils.contextDipToPx(AppContextHolder.getContext(), 50.0F);//关于标题的高度

    }

    protected void initView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The top margin keeps the list below the collapsed bar.
        params.setMargins(0, mTitleBarDefaultHeight, 0, 0);
        mListView.setLayoutParams(params);
        mHeaderView = new HeaderView(mContext, mRefreshListener);
        mListView.setHeaderView(mHeaderView);
        mListView.setOnRefreshListener(mHeaderView);
        mAdapter = new MainFragmentAdapter(getActivity(), mTabIndex);
        mListView.setAdapter(mAdapter);
        mListView.addOnLoadMoreListener(mListener);
        View holderview = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_foot_view, null);
        mListView.setFooterView(holderview);
    }

    protected void initCustomTitleBar() {
        // Moves the bar's content below the status bar; the heights from initVariable include the
        // same status bar height.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + (int) CommonUtils.getStatusBarHeight(getActivity()), mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        mTitleBar.setTitle(mTitle);
        mTitleBar.setBackgroundResource(R.drawable.title_bar_gradient_bg);
        mTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap within 500 ms of the previous one raises the count to 1 and triggers
                // moveToTopAndRefresh; the count then resets. Taps at 0, 300 and 600 ms trigger it
                // twice. abs covers a clock set back.
                if (Math.abs(System.currentTimeMillis() - mLastClickTime) < 500) {
                    mClickCount++;
                } else {
                    mClickCount = 0;
                }
                mLastClickTime = System.currentTimeMillis();
                if (mClickCount > 0) {//双击标题栏
                    moveToTopAndRefresh();
                    mClickCount = 0;

                }
            }
        });
    }

    protected void queryDataList() {
        if (mAsyncWorker != null) {
            mAsyncWorker.getRemoteDataAsync();
        }
    }

    /**
     * titleBar分新版标题(太空舱)和老版标题(DBC)
     */
    protected void refreshTitleBar() {
        // A first item with layoutType 1 gives the tall bar. Any other type, or no data, gives the
        // short one. The height is set only when the kind changes, but mScrollHeight and mRatio
        // are recomputed on every call.
        if (mDataList != null && !mDataList.isEmpty() && mDataList.data.items.get(0).layoutType == 1) {
            //dbc
            if (mFixedTitleBarHeight != mHighTitleBarDefaultHeight) {
                mTitleBar.setHeight(mHighTitleBarDefaultHeight);
                mFixedTitleBarHeight = mHighTitleBarDefaultHeight;
                mCurrentTitleBarHeight = mFixedTitleBarHeight;
            }
        } else {
            if (mFixedTitleBarHeight != mLowTitleBarDefaultHeight) {
                mTitleBar.setHeight(mLowTitleBarDefaultHeight);
                mFixedTitleBarHeight = mLowTitleBarDefaultHeight;
                mCurrentTitleBarHeight = mFixedTitleBarHeight;
            }
        }
        mScrollHeight = mFixedTitleBarHeight - mTitleBarDefaultHeight;
        // With the tall bar above, 714-222=492 gives mRatio 7/492≈0.0142. If mScrollHeight is not
        // positive, mRatio keeps its old value.
        if (mScrollHeight > 0) {
            mRatio = 7f / mScrollHeight;
        }
    }

    protected void updateTitleBarByScrollY() {

        // Example on the tall bar: mScrollY 246 gives a height of 714-246=468 and a size of
        // (492-246)*0.0142+20≈23.5. Before any data mScrollHeight is 0, so any positive scroll
        // takes the collapsed branch.
        if (mScrollY > 0 && mScrollY < mScrollHeight) {//shrink titlebar while scrolling
            int titleBarCurrentHeight = mFixedTitleBarHeight - mScrollY;
            float size = (mScrollHeight - mScrollY) * mRatio + MIN_TITLE_SIZE;
            if (size >= MAX_TITLE_SIZE) {
                size = MAX_TITLE_SIZE;
            }
            if (size <= MIN_TITLE_SIZE) {
                size = MIN_TITLE_SIZE;
            }
            // The second argument is 1 while shrinking or collapsed and 2 on return to the top.
            EventBus.getDefault().post(new TextSizeChangedEvent(mTabIndex, 1, size));
            mTitleBar.setHeight(titleBarCurrentHeight);
            mCurrentTitleBarSize = size;
            mCurrentTitleBarHeight = titleBarCurrentHeight;
        } else if (mScrollY >= mScrollHeight) {
            mTitleBar.setHeight(mTitleBarDefaultHeight);//确定titleBar默认高度
            mCurrentTitleBarHeight = mTitleBarDefaultHeight;
            // Posts only when leaving a larger size, so continued scrolling past the collapse
            // point sends no repeat events.
            if (mCurrentTitleBarSize > MIN_TITLE_SIZE) {
                EventBus.getDefault().post(new TextSizeChangedEvent(mTabIndex, 1, MIN_TITLE_SIZE));
                mCurrentTitleBarSize = MIN_TITLE_SIZE;
            }
        } else if (mScrollY <= 0) {
            mTitleBar.setHeight(mFixedTitleBarHeight);
            mCurrentTitleBarHeight = mFixedTitleBarHeight;
            // Posts only when the size was below MAX, so scrolling at the top sends one event.
            if (mCurrentTitleBarSize < MAX_TITLE_SIZE) {
                EventBus.getDefault().post(new TextSizeChangedEvent(mTabIndex, 2, MAX_TITLE_SIZE));
                mCurrentTitleBarSize = MAX_TITLE_SIZE;
            }
        }
    }

    protected void moveToTopAndRefresh() {
        if (mListView != null) {
            // The scroll events this produces bring mScrollY back toward 0, which restores the
            // full bar through onScrolled.
            mListView.getRecyclerView().smoothScrollToPosition(0);
        }
    }


    @Override
    public void onGetRemoteDataMainThread(final VRMainListContentList list, final ApiErrorCode errorCode) {
        // Posting to the main handler runs the update on the main thread, whichever thread the
        // worker calls from.
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                VRMainListContentList tempList = list;
                // Refreshing stops even when the load failed.
                if (mListView != null)
                    mListView.stopRefreshing();
                // Only a successful list with items, while the activity is alive, replaces
                // mDataList. Otherwise the previous data and adapter stay as they were.
                if (tempList != null && tempList.isSuccess() && tempList.data != null && tempList.data.items != null && getActivity() != null && !getActivity().isDestroyed()) {
                    mDataList = tempList;
                    if (mAdapter != null) {
                        mAdapter.setDataList(mDataList);
                        // Runs after mDataList is replaced, so the bar kind and ratio follow the
                        // new first item.
                        refreshTitleBar();//1.刷新titlebar的数据 2.根据新数据算比例
                        View holderview = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_holder_view, null);
                        mAdapter.addFooterView(holderview);
                    }
                }
            }
        });
    }

    @Override
    public void onFragmentDispose() {
        // Makes the same call as onDestroy.
        if (mAsyncWorker != null)
            mAsyncWorker.clearListener();
    }

    /**
     * EventBus calls this on the main thread; redrawing the adapter lets items show the newly
     * loaded package state.
     */
    public void onEventMainThread(InstalledPackageLoadedEvent event) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
