/*
 * Wraps a subclass's data rows in a RecyclerView adapter that can add one header view at position
 * 0 and one footer view at the last position. extraViewCount holds the number of extra views, so
 * getItemCount is the data count plus 0 to 2. getItemViewType, onCreateViewHolder and
 * onBindViewHolder classify each position the same way: header, then footer, else a data row. Data
 * rows are shifted past the header before the subclass creates, resets and binds them. Changing
 * the header or footer goes through myNotifyDataSetChanged, which also refreshes the bound list's
 * empty view.
 */
package com.mi.dlabs.component.swiperefresh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshListView;
import com.mi.dlabs.vr.thor.R;

/**
 * 支持SwipeRefreshListView的Adapter
 *
 *  支持多个ViewHolder定制
 *  支持headerView, footView
 *
 *  包含:
 *  HeaderView 独立的一个ViewType, 不对外曝光
 *  FooterView 独立的一个ViewType, 不对外曝光
 *
 *  !! 外面不能使用TYPE_HEADER_VIEW(2403) 和 TYPE_FOOTER_VIEW(2404)!
 */
public abstract class SwipeRefreshListViewAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    /**
     * Reserved view types for the header and footer; the subclass's
     * getItemViewTypeExcludeExtraView must avoid them.
     */
    private static final int TYPE_HEADER_VIEW = 2403;
    private static final int TYPE_FOOTER_VIEW = 2404;


    // Extra View包含: Header View, Footer View
    private View headerView;      //  header View
    private View footerView;      //  footer View

    /**
     * Kept in step by addHeaderView, addFooterView and removeFootView so getItemCount need not
     * recount.
     */
    private int extraViewCount = 0;              // extra View 数量，减少计算

    public Context mContext;
    protected SwipeRefreshListView mListView;


    /**
     * 绑定ListView， 实现notifyDatasetChanged时，修改ListView的状态 ( 需要View为空时显示 ，否则不显示)
     */
    public void setSwipeRefreshListView(SwipeRefreshListView listView) {
        this.mListView = listView;
    }


    public SwipeRefreshListViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Has no effect until setSwipeRefreshListView has bound a list.
     */
    public void setEnableEmptyView(boolean enable){
        if (mListView != null){
            mListView.setShowEmptyView(enable);
        }
    }

    /**
     * 修改原有notifyDataChnaged方法，增加对List数据的检查
     */
    public void myNotifyDataSetChanged() {
        // The empty view is updated after the notify, so it can read the new item count.
        notifyDataSetChanged();
        if (mListView != null) {
            mListView.updateEmptyView();    // 清除还是显示EmptyView
        }
    }

    /**
     * 添加HeadView
     */
    public void addHeaderView(View headView) {
        // Replacing a present header first removes its count, so the total stays 1. For example,
        // with count 1, a new header gives 0 then 1. Passing null leaves the header removed.
        if (extraViewCount > 0 && hasHeaderView()) {
            extraViewCount--;       // 先覆盖老的header View
        }
        this.headerView = headView;
        extraViewCount += hasHeaderView() ? 1 : 0;
        myNotifyDataSetChanged();
    }

    public View getHeaderView(){
        return headerView;
    }
    /**
     * 添加footView
     */
    public void addFooterView(View footView) {
        // Same counting as addHeaderView: replacing a footer keeps the count, and null removes it.
        if (extraViewCount > 0 && hasFooterView()) {
            extraViewCount--;       // 先覆盖老的footer view
        }
        this.footerView = footView;
        extraViewCount += hasFooterView() ? 1 : 0;
        myNotifyDataSetChanged();
    }


    /**
     * 获取FootView, 在LoadMore的时候可能用到
     */
    public View getFooterView() {
        return footerView;
    }


    /**
     * 删除FootView
     */
    public void removeFootView() {
        // The count only drops if a footer existed, so repeated calls leave it at 0 or 1.
        if (extraViewCount > 0 && hasFooterView()) {
            extraViewCount--;
        }
        this.footerView = null;
        myNotifyDataSetChanged();
    }
    /**
     * 添加默认的FootView, 会把原有的footView删除
     */
    public void useDefaultFootView() {
        // Inflated without a parent, so full-width layout params are attached before it replaces
        // the current footer.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.recycler_foot_view, null);
        convertView.setLayoutParams(new LinearLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        addFooterView(convertView);
    }


    /**
     * 是否包含HeaderView
     */
    public boolean hasHeaderView() {
        return headerView != null;
    }

    /**
     * 是否包含FooterView
     */
    public boolean hasFooterView() {
        return footerView != null;
    }


    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER_VIEW) {
            // Header and footer holders wrap the one stored view and are marked not recyclable,
            // which keeps RecyclerView from putting them in its shared recycled pool.
            BaseRecyclerViewHolder headerHolder = new BaseRecyclerViewHolder(headerView);
            headerHolder.setIsRecyclable(false);
            return headerHolder;
        } else if (viewType == TYPE_FOOTER_VIEW) {
            BaseRecyclerViewHolder footerHolder = new BaseRecyclerViewHolder(footerView);
            footerHolder.setIsRecyclable(false);
            return footerHolder;
        }
        // 子类实现
        return createCustomViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // header View
        if (hasHeaderView() && position == 0) {
            onBindHeaderView(holder);
            return;
        }
        // footer View
        if (hasFooterView() && getItemCount() - 1 == position) {
            onBindFooterView(holder);
            return;
        }
        // 内部的位置
        final int innerItemPosition = innerPositionToRealItemPosition(position);
        // 重置Custom ViewHolder
        resetItemViewHolder(holder);

        // 子类需要实现定制化
        bindCustomViewHolder(holder, innerItemPosition);
    }

    @Override
    public int getItemCount() {
        return getItemCountExcludeExtraView() + extraViewCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeaderView() && position == 0) {
            return TYPE_HEADER_VIEW;
        } else if (hasFooterView() && getItemCount() - 1 == position) {
            return TYPE_FOOTER_VIEW;
        }

        final int innerPosition = innerPositionToRealItemPosition(position);
        return getItemViewTypeExcludeExtraView(innerPosition);
    }

    /**
     * 转成对准ListView的位置
     */
    public int innerPositionToRealItemPosition(int position) {
        // Valid only for data rows; header and footer positions must be filtered out first.
        if (hasHeaderView()) {
            return position - 1;
        }
        return position;
    }

    /**
     * Maps a data index back to its adapter position by adding the header slot when there is one.
     */
    public int realItemPositionToInnerPosition(int position) {
        if (hasHeaderView()) {
            return position + 1;
        }
        return position;
    }

    /**
     * 子类根据viewType定制不同的ViewHolder
     */
    public abstract BaseRecyclerViewHolder createCustomViewHolder(ViewGroup parent, int viewType);


    /**
     * （可以有header view)
     * 重置定制的BaseRecyclerViewHolder， 类似重新拷贝新的Holder
     * 异步操作会导致ListView错乱的时候，使用
     *
     * 数据变化时，重置BaseRecyclerViewHolder
     */
    public abstract void resetItemViewHolder(BaseRecyclerViewHolder holder);

    /**
     * 绑定定制ViewHolder
     *
     * @param position 没有header view的位置
     */
    public abstract void bindCustomViewHolder(BaseRecyclerViewHolder holder, int position);

    /**
     * 绑定HeaderView
     */
    public abstract void onBindHeaderView(BaseRecyclerViewHolder headerViewHolder);

    /**
     * 绑定FooterView
     */
    public abstract void onBindFooterView(BaseRecyclerViewHolder footerViewHolder);


    /**
     * ListView中的实际item数量， 不包括extra View(Header View, Footer View)
     */
    public abstract int getItemCountExcludeExtraView();


    /**
     * 根据内部列表的位置索引，获取对应的row view的类型
     *
     * @param innerItemPosition 没有header view的位置
     */
    public abstract int getItemViewTypeExcludeExtraView(int innerItemPosition);
}
