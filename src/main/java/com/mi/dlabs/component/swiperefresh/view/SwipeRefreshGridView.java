/*
 * Wraps a SuperSwipeRefreshLayout and a RecyclerView, inflated from a layout, into a grid with an
 * overlay for when there are no items. The grid layout manager consults
 * HeaderFooterSpanSizeLookup, which reads this view's package-private adapter and layoutManager
 * fields, so those two fields are state shared between the classes. Refresh, header and enable
 * calls are passed straight to the refresh layout.
 */
package com.mi.dlabs.component.swiperefresh.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mi.dlabs.component.swiperefresh.adapter.SwipeRefreshGridViewAdapter;
import com.mi.dlabs.component.swiperefresh.base.BaseGridLayoutManager;
import com.mi.dlabs.component.swiperefresh.base.SuperSwipeRefreshLayout;
import com.mi.dlabs.vr.thor.R;

public class SwipeRefreshGridView extends RelativeLayout {
    private RecyclerView recyclerView;
    private SuperSwipeRefreshLayout refreshLayout;
    /**
     * Package-private so HeaderFooterSpanSizeLookup can read the span count; setAdapter overwrites
     * the initial count of 2.
     */
    BaseGridLayoutManager layoutManager;
    /**
     * Read by HeaderFooterSpanSizeLookup for header and footer checks; null until setAdapter runs,
     * which updateEmptyView treats as empty.
     */
    SwipeRefreshGridViewAdapter adapter;
    
    private View emptyView;

    public SwipeRefreshGridView(Context context) {
        super(context);
        initView(context);
    }

    public SwipeRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwipeRefreshGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.swipe_refresh_grid_view, this);
        
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        layoutManager = new BaseGridLayoutManager(getContext(), 2);
        layoutManager.setOrientation(BaseGridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new HeaderFooterSpanSizeLookup(this));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        layoutManager.getScrollDispatcher().attachToRecyclerView(recyclerView);
        
        // Default empty view, inflated without a parent and added last, so RelativeLayout draws it
        // above the refresh layout; it starts hidden.
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view_layout, null);
        
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(lp);
        
        addView(emptyView);
        emptyView.setVisibility(View.GONE);
    }

    public final void setAdapter(SwipeRefreshGridViewAdapter adapter) {
        this.adapter = adapter;
        
        recyclerView.setAdapter(adapter);
        // The span count comes from the adapter, replacing the 2 set in initView, and the lookup
        // returns this full count for header and footer rows.
        layoutManager.setSpanCount(adapter.getSpanCount());

        adapter.setSwipeRefreshGridView(this);
    }

    public final void setHeaderView(View header) {
        refreshLayout.setHeaderView(header);
    }

    public final void setOnRefreshListener(SuperSwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public final void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public final void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    public final void updateEmptyView() {
        // Shows the overlay when no adapter is set or its item count is 0 or less, and hides it
        // otherwise.
        if (adapter != null && adapter.getItemCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
    
    public final void setEmptyView(View view) {
        // Replaces the field and adds the new view; it is hidden first and then updateEmptyView
        // sets its visibility from the current adapter.
        emptyView = view;
        addView(emptyView);
        
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(lp);
        emptyView.setVisibility(View.GONE);
        
        updateEmptyView();
    }
}
