/*
 * Abstract base adapter for HorizontalListView rows. Subclasses supply view holders through
 * createCustomViewHolder and bindCustomViewHolder, which the RecyclerView callbacks delegate to.
 * Once HorizontalListView.setAdapter links the two, the adapter keeps a reference to the list
 * view. It uses that reference to refresh the empty area after data changes, to forward the
 * empty-view switch, and to read the first visible position. It also tracks one optional footer
 * view in a count of extra views.
 */
package com.mi.dlabs.vr.vrbiz.ui.view.listview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;

/**
 * Horizontal 所有Adapter的父类，
 * 用于自定义底部view
 */
public abstract class HorizontalListViewAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    /**
     * context
     */
    protected Context mContext;

    public HorizontalListViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null until setHorizontalListView; every use below checks for null first.
     */
    private HorizontalListView mListView;

    public void setHorizontalListView(HorizontalListView listView) {
        mListView = listView;
    }

    /**
     * Kept at 0 or 1 by addFooterView: it counts whether a footer view is set.
     */
    private int extraViewCount = 0;

    /**
     * 表示RecyclerView是否为空的情况是否需要显示
     * @param isEnabled
     */
    public void setEnableEmptyView(boolean isEnabled) {
        // The setting is forwarded only once a HorizontalListView is attached.
        if (mListView != null) {
            mListView.setEmptyViewEnabled(isEnabled);
        }
    }


    /**
     * Callers should use this instead of plain notifyDataSetChanged so the empty area follows the
     * new getItemCount; it does nothing extra while unattached.
     */
    public void myNotifyDataSetChanged() {
        notifyDataSetChanged();
        if (mListView != null) {
            mListView.updateEmptyView();
        }
    }

    private View footerView;

    /**
     * 给listview填加一个自定义的底部view
     *
     * @param foolterView
     */
    public void addFooterView(View foolterView) {
        // Drops the old footer's count first, so a replacement keeps the count at 1. Example:
        // setting two footers gives 1, then 1-1+1=1; passing null afterwards gives 0.
        if (extraViewCount > 0 && hasFooterView()) {
            extraViewCount--;
        }

        footerView = foolterView;
        extraViewCount += hasFooterView() ? 1 : 0;
        myNotifyDataSetChanged();
    }

    public boolean hasFooterView() {
        return footerView != null;
    }

    /**
     * Returns 0 while unattached.
     */
    public int findFirstVisibleItemPosition() {
        return mListView == null ? 0 : mListView.getFirstVisiblePosition();
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCustomViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
       bindCustomViewHolder(holder, position);
    }

    /**
     * 创建viewholder 用于覆写
     *
     * @param parent
     * @param viewType
     * @return
     */
    public abstract BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定viewholder 用于覆写
     *
     * @param holder
     * @param position
     */
    public abstract void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position);
}
