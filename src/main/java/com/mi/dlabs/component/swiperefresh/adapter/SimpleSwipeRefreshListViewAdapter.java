/*
 * Narrows SwipeRefreshListViewAdapter to a single row layout. Header binding, footer binding and
 * holder reset do nothing, and every data row reports view type 0, so subclasses only create and
 * bind item holders.
 */
package com.mi.dlabs.component.swiperefresh.adapter;

import android.content.Context;

import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;

/**
 * 支持SwipeRefreshListView的Adapter
 *
 *  主要封装了单个ViewHolder的Adapter
 *  支持加入foot view
 */
public abstract class SimpleSwipeRefreshListViewAdapter extends SwipeRefreshListViewAdapter {

    public SimpleSwipeRefreshListViewAdapter(Context context) {
        super(context);
    }

    // 由于使用单个ViewHolder，以下2个方法不需要实现
    @Override
    public void onBindHeaderView(BaseRecyclerViewHolder viewHolder) {
    }
    @Override
    public void onBindFooterView(BaseRecyclerViewHolder viewHolder) {
    }

    @Override
    public void resetItemViewHolder(BaseRecyclerViewHolder viewHolder) {

    }

    /**
     * Returning 0 puts all data rows in one view type, which does not clash with the header and
     * footer types 2403 and 2404.
     */
    @Override
    public int getItemViewTypeExcludeExtraView(int innerItemPosition) {
        return 0;
    }

}
