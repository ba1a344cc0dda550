/*
 * Base screen for a paged list: a connectivity receiver, registered for the activity's whole life,
 * reruns firstLoad after a failed first load once a network is up again, and a scroll listener
 * calls autoPaging when the list reaches its bottom. The flags are shared with subclasses: nothing
 * here sets mHasMore, mIsPaging or mIsFirsLoadFail to true, so with their false defaults the list
 * neither pages nor retries until a subclass sets them from its load results.
 * determineLoadingFooterView turns mHasMore into the adapter's footer.
 */
package com.mi.dlabs.vr.thor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.swiperefresh.adapter.SimpleSwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.LinearLayoutListeners;
import com.mi.dlabs.vr.thor.ui.HeaderView;
import com.mi.dlabs.vr.vrbiz.ui.baseactivity.BaseTitleBarStyleBAndSwipeRefreshListViewActivity;

import java.util.List;

/**
 * Style-B title bar over a paged swipe-refresh list. Subclasses build mHeaderView in initHeader and
 * mAdapter in initViews, load the first page in firstLoad and the next one in autoPaging; the list
 * pages when scrolled to its bottom, and a failed first load is retried when the network returns.
 */
public abstract class PagingSwipeRefreshListViewActivity extends BaseTitleBarStyleBAndSwipeRefreshListViewActivity {
    protected ItemAdapter mAdapter;
    protected HeaderView mHeaderView;
    /**
     * While this stays false, neither scroll callback pages and determineLoadingFooterView removes
     * the footer.
     */
    protected boolean mHasMore = false;
    /**
     * Both scroll callbacks check this to avoid starting a second autoPaging while one page is
     * loading, but only subclasses set or clear it.
     */
    protected boolean mIsPaging = false;
    /**
     * The receiver clears this before calling firstLoad, so one broadcast triggers at most one
     * retry; a later failure must set it again to get another.
     */
    protected boolean mIsFirsLoadFail = false;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity broadcasts come for any network change, so a retry runs only when the
            // first load failed and a network is available now.
            if (mIsFirsLoadFail && CommonUtils.isNetworkAvailable(context)) {
                mIsFirsLoadFail = false;
                firstLoad();
            }
        }
    };

    private LinearLayoutListeners.OnScrollListener mScrollListener = new LinearLayoutListeners.OnScrollListener() {
        @Override
        public void onTopWhenScrollIdle(RecyclerView recyclerView) {
        }

        @Override
        public void onBottomWhenScrollIdle(RecyclerView recyclerView) {
            // Paging needs more pages, no page in flight and a network; without a network this
            // bottom is ignored until a later scroll reaches it again.
            if (mHasMore && !mIsPaging && CommonUtils.isNetworkAvailable(PagingSwipeRefreshListViewActivity.this)) {
                autoPaging();
            }
        }

        @Override
        public void onBottomWhenScrollDragging(RecyclerView recyclerView) {
            // Same guard as the idle case, so reaching the bottom while still dragging also loads
            // the next page.
            if (mHasMore && !mIsPaging && CommonUtils.isNetworkAvailable(PagingSwipeRefreshListViewActivity.this)) {
                autoPaging();
            }
        }

        @Override
        public int getEarlyToBottomItemCount() {
            return 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so retries can still start while the activity
        // is stopped but not after it is destroyed.
        registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void initVariables(Intent intent) {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // initHeader runs first so mHeaderView is set before the check; without a header the list
        // gets neither a header view nor a refresh listener.
        initHeader();
        if (mHeaderView != null) {
            mListView.setHeaderView(mHeaderView);
            mListView.setOnRefreshListener(mHeaderView);
        }
        mListView.addOnScrollListener(mScrollListener);
    }

    @Override
    protected void loadData() {
        // The initial load is the same firstLoad that the receiver reruns after a failure.
        firstLoad();
    }

    protected abstract void initHeader();

    protected abstract void firstLoad();

    protected abstract void autoPaging();

    /**
     * Keeps the loading footer only while more pages remain.
     */
    protected void determineLoadingFooterView() {
        // Does nothing until the subclass has built mAdapter.
        if (mAdapter == null) {
            return;
        }
        // hasFooterView is checked first, so repeated calls neither add a second default footer
        // nor remove one that is not there.
        if (mHasMore) {
            if (!mAdapter.hasFooterView()) {
                mAdapter.useDefaultFootView();
            }
        } else if (mAdapter.hasFooterView()) {
            mAdapter.removeFootView();
        }
    }

    /**
     * Adapter of one page list; it is the click listener of its rows.
     */
    public abstract static class ItemAdapter extends SimpleSwipeRefreshListViewAdapter implements View.OnClickListener {

        public ItemAdapter(Context context) {
            super(context);
        }

        public abstract void setDataList(Object dataList);

        public abstract List<?> getDataList();

        public abstract Object getLastItem();
    }
}
