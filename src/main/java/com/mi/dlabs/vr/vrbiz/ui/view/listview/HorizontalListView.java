/*
 * Wraps a horizontal RecyclerView, inflated from a layout, in a RelativeLayout, and adds snap
 * scrolling and an empty area. The empty area shows while empty view is enabled and the adapter is
 * missing or has no items. setAdapter links the view and adapter both ways. The adapter calls
 * updateEmptyView after data changes, and the view exposes the first visible position back to it.
 */
package com.mi.dlabs.vr.vrbiz.ui.view.listview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mi.dlabs.vr.thor.R;

/**
 * 横向的ListView
 */

public class HorizontalListView extends RelativeLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private HorizontalListViewAdapter adapter;
    private RelativeLayout emptyArea;
    private boolean clipToPadding;
    private int paddingEnd;


    /**
     * When false, updateEmptyView always hides the empty area, whatever the item count.
     */
    private boolean enableEmptyView = true;

    /**
     * Read only in initView, which runs after this initializer, so it decides at construction
     * whether snapping is installed; nothing here changes it later.
     */
    private boolean snapEnabled = true;

    public HorizontalListView(Context context) {
        super(context);
        initView(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view; the layout must hold the horizontal_recycler_view and
        // empty_area ids looked up below.
        inflate(context, R.layout.horizontal_list_view, this);
        recyclerView = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Order matters: attachToRecyclerView stores the RecyclerView that createSnapScroller
        // reads for its context, so calling them the other way round would fail.
        if(this.snapEnabled){
            MySnapHelper snapHelper = new MySnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
            snapHelper.createSnapScroller(layoutManager);

        }

        emptyArea = (RelativeLayout) findViewById(R.id.empty_area);
        // Starts hidden; the first setAdapter call decides its real visibility.
        emptyArea.setVisibility(View.GONE);
    }

    public final RecyclerView getRecyclerView(){
        return this.recyclerView;
    }

    public final void setAdapter(HorizontalListViewAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        // Gives the adapter a back-reference so its myNotifyDataSetChanged can refresh the empty
        // area.
        adapter.setHorizontalListView(this);
        updateEmptyView();
    }

    public final void setEmptyViewEnabled(boolean isEnable) {
        enableEmptyView = isEnable;
        // Only enabling triggers a refresh; after disabling, the area changes on the next
        // updateEmptyView call.
        if (enableEmptyView) {
            updateEmptyView();
        }
    }

    /**
     * Gives 0 without a layout manager; the manager itself gives -1 when no item is visible.
     */
    public final int getFirstVisiblePosition() {
        if (layoutManager == null) {
            return 0;
        }
        return layoutManager.findFirstVisibleItemPosition();
    }

    public final void setListPadding(int paddingEnd, boolean clipToPadding) {
        // clipping to padding is always turned off, whatever is passed in
        this.clipToPadding = false;
        this.paddingEnd = paddingEnd;
        // Padding goes only on the end (right) side, so the last item can scroll clear of the
        // edge.
        recyclerView.setPadding(0, 0, this.paddingEnd, 0);
        recyclerView.setClipToPadding(this.clipToPadding);
    }

    public final void updateEmptyView() {
        // Example: enabled with an adapter of 0 items, or with no adapter, shows the area; 3
        // items, or disabled, hides it.
        if ((adapter != null && adapter.getItemCount() > 0) || !enableEmptyView) {
            emptyArea.setVisibility(View.GONE);
        } else {
            emptyArea.setVisibility(View.VISIBLE);
        }
    }

}
