/*
 * Wraps a SuperSwipeRefreshLayout and a vertical RecyclerView with a linear layout manager,
 * inflated from a layout, plus an empty-view overlay. Scroll and load-more listeners are
 * registered on the layout manager, while refresh, header and footer calls go to the refresh
 * layout. The overlay's visibility is recomputed by updateEmptyView from three inputs: the
 * adapter's item count, the showEmptyView flag and whether the refresh layout is refreshing.
 */
package com.mi.dlabs.component.swiperefresh.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshListViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseLinearLayoutManager;
import com.mi.dlabs.component.swiperefresh.base.SuperSwipeRefreshLayout;
import com.mi.dlabs.component.swiperefresh.base.LinearLayoutListeners;
import com.mi.dlabs.vr.thor.R;

public class SwipeRefreshListView extends RelativeLayout {
    private RecyclerView recyclerView;
    private BaseLinearLayoutManager layoutManager;
    private SwipeRefreshListViewAdapter adapter;
    private SuperSwipeRefreshLayout refreshLayout;
    
    private View emptyView;
    /**
     * When false the overlay stays hidden even for an empty list; setShowEmptyView applies a
     * change at once.
     */
    private boolean showEmptyView = true;
    
    public final void setShowEmptyView(boolean flag) {
        showEmptyView = flag;
        updateEmptyView();
    }

    public SwipeRefreshListView(Context context) {
        super(context);
        initView(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.swipe_refresh_list_view, this);
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        layoutManager = new BaseLinearLayoutManager(getContext());
        layoutManager.setOrientation(BaseLinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        layoutManager.getScrollDispatcher().attachToRecyclerView(recyclerView);
        
        // Default overlay, inflated without a parent and added after the inflated layout so
        // RelativeLayout draws it on top; hidden at first.
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_layout, null);
        
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(lp);
        
        addView(emptyView);
        emptyView.setVisibility(View.GONE);
    }

    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public final void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
        // Runs after the refresh layout gets its new state, so starting a refresh hides the
        // overlay and stopping one on an empty list can show it again.
        updateEmptyView();
    }

    public final void stopRefreshing() {
        // Unlike setRefreshing, this does not re-run updateEmptyView, so the overlay keeps its
        // state until that method is called.
        refreshLayout.stopRefreshing();
    }

    public final void setOnRefreshListener(SuperSwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public final void setAdapter(SwipeRefreshListViewAdapter adapter) {
        this.adapter = adapter;
        
        recyclerView.setAdapter(this.adapter);
        // Gives the adapter a back-reference to this view; the overlay is not re-evaluated here.
        this.adapter.setSwipeRefreshListView(this);
    }

    public final void addOnScrollListener(LinearLayoutListeners.OnScrollListener listener) {
        // Scroll listeners are stored on the layout manager rather than on the RecyclerView
        // itself.
        layoutManager.addScrollCallback(listener);
    }

    public final void addOnLoadMoreListener(LinearLayoutListeners.EdgeCallback callback) {
        layoutManager.addEdgeCallback(callback);
    }

    public final void setHeaderView(View view) {
        refreshLayout.setHeaderView(view);
    }

    public final void setFooterView(View view) {
        refreshLayout.setFooterView(view);
    }

    public final void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    public final void updateEmptyView() {
        // The overlay shows only when all three hold: no adapter or an item count of 0 or less,
        // showEmptyView true, and no refresh running; e.g. an empty adapter during a refresh keeps
        // it hidden.
        if ((adapter == null || adapter.getItemCount() <= 0) && showEmptyView && !refreshLayout.isRefreshing()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
    
    public final void setEmptyView(View view) {
        emptyView = view;
        // The new view is added above the existing children and then made visible or gone by
        // updateEmptyView.
        addView(emptyView);
        
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(lp);
        
        updateEmptyView();
    }
}
