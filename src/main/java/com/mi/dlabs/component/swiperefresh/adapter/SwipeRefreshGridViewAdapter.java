/*
 * Lays out a grid adapter's positions as an optional header at 0, then the subclass's data rows,
 * then blank filler cells, then an optional footer at the last position. Filler cells exist only
 * while a footer is set, and they pad the last data row up to getSpanCount() so the footer starts
 * on a fresh row. getItemViewType, onCreateViewHolder and onBindViewHolder all classify a position
 * the same way: header, then footer, then filler, else a data row. Data rows are shifted past the
 * header before the subclass sees them. Adding or removing a header or footer updates
 * extraViewCount and calls myNotifyDataSetChanged, which also refreshes the bound grid's empty
 * view.
 */
package com.mi.dlabs.component.swiperefresh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mi.dlabs.component.swiperefresh.base.BaseRecyclerViewHolder;
import com.mi.dlabs.component.swiperefresh.view.SwipeRefreshGridView;
import com.mi.dlabs.vr.thor.R;

/**
 * 支持SwipeRefreshGridView的Adapter
 *
 *  支持多个ViewHolder定制
 *  支持headerView, footView, gridView
 */
public abstract class SwipeRefreshGridViewAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    /**
     * Two columns; getSpanCount also returns 2.
     */
    public static final int DEFAULT_SPAN_COUNT = 2;

    /**
     * Private view types for the extra cells; subclasses must not reuse these numbers for their
     * own rows.
     */
    private static final int TYPE_HEADER_VIEW = 2403;
    private static final int TYPE_FOOTER_VIEW = 2404;
    private static final int TYPE_FILLED_VIEW = 2405;

    private View headerView;      //  header View， 可以为null
    private View footerView;      //  footer View, 可以为null

    /**
     * Number of header and footer views currently set (0 to 2); getItemCount adds it to the data
     * count.
     */
    private int extraViewCount = 0;
    protected Context mContext;
    protected SwipeRefreshGridView mGridView;

    public SwipeRefreshGridViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 绑定GridView， 实现notifyDatasetChanged时，修改GridView的状态 ( 需要View为空时显示 ，否则不显示)
     */
    public void setSwipeRefreshGridView(SwipeRefreshGridView gridView) {
        this.mGridView = gridView;
    }


    /**
     * 修改原有notifyDataChnaged方法，增加对List数据的检查
     */
    public void myNotifyDataSetChanged() {
        // The grid's empty view is refreshed after the notify, so it sees the new item count.
        notifyDataSetChanged();
        if (mGridView != null) {
            mGridView.updateEmptyView();    // 清除还是显示EmptyView
        }
    }

    /**
     * 添加HeadView
     */
    public void addHeaderView(View headView) {
        // Replacing an existing header first takes its count back off, so the count does not grow.
        // For example, with one header (count 1), a new header gives 0 then 1. Passing null
        // removes the header and leaves 0.
        if (extraViewCount > 0 && hasHeaderView()) {
            extraViewCount--;       // 先覆盖老的header View
        }
        this.headerView = headView;
        extraViewCount += hasHeaderView() ? 1 : 0;
        myNotifyDataSetChanged();
    }

    /**
     * 添加footView
     */
    public void addFooterView(View footView) {
        // Same replace-or-remove counting as addHeaderView; passing null drops the footer and also
        // removes the filler cells.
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
     * 添加默认的FootView, 会把原有的footView删除
     */
    public void useDefaultFootView() {
        // Inflated with no parent, so the layout params are set by hand to span the full width.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.recycler_foot_view, null);
        convertView.setLayoutParams(new LinearLayout.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        addFooterView(convertView);
    }


    /**
     * 删除FootView
     */
    public void removeFootView() {
        // The count is only lowered when a footer was really present, so calling this twice does
        // not drive it negative.
        if (extraViewCount > 0 && hasFooterView()) {
            extraViewCount--;
        }
        this.footerView = null;
        myNotifyDataSetChanged();
    }

    /**
     * 是否包含HeaderView
     */
    public boolean hasHeaderView() {
        return headerView != null;
    }

    public boolean hasFooterView() {
        return footerView != null;
    }

    /**
     * 判断位置position是否为HeadView
     */
    public boolean isHeaderView(int position) {
        return hasHeaderView() && position == 0;
    }

    public boolean isFooterView(int position) {
        // The footer is always the last adapter position, after any filler cells.
        return hasFooterView() && getItemCount() - 1 == position;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER_VIEW) {
            // Header and footer holders wrap the single stored view instance instead of inflating
            // a new one.
            return new BaseRecyclerViewHolder(headerView);
        } else if (viewType == TYPE_FOOTER_VIEW) {
            return new BaseRecyclerViewHolder(footerView);
        } else if (viewType == TYPE_FILLED_VIEW) {
            // Filler cells are plain empty views with nothing to bind.
            return new BaseRecyclerViewHolder(new View(mContext));
        }
        return createCustomViewHoder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // Checks run in the same order as getItemViewType, so a holder is always bound as the kind
        // it was created for.
        if (hasHeaderView() && position == 0) {    // 是HeadView, 直接返回
            onBindHeaderView(holder);
            return;
        } else if (hasFooterView() && getItemCount() - 1 == position) {
            onBindFooterView(holder);
            return;
        } else if (isFilledPosition(position)) {
            return;
        }

        // 内部的位置
        final int innerItemPosition = innerPositionToRealItemPosition(position);
        // 重置ViewHolder
        resetItemViewHolder(holder);
        // 绑定ViewHolder
        bindCustomViewHolder(holder, innerItemPosition);
    }

    @Override
    public int getItemCount() {
        // For example, with 5 rows, a header and a footer, the count is 5 + 2 + 1 filler = 8:
        // header 0, rows 1–5, filler 6, footer 7.
        return getItemCountExcludeExtraView() + extraViewCount + getFilledCount();
    }

    /**
     * 判断position是否是填入的位置
     */
    private boolean isFilledPosition(int position) {
        // Filler cells sit between the last data row and the footer. With a header, the last row
        // is at getItemCountExcludeExtraView(), so filler starts one position later than without a
        // header.
        if (getFilledCount() > 0) {
            if (hasHeaderView()) {
                return position > getItemCountExcludeExtraView() && position < getItemCount() - 1;
            } else {
                return position >= getItemCountExcludeExtraView() && position < getItemCount() - 1;
            }
        }
        return false;
    }

    /**
     * 根据数据获取可以填入的位置数量
     *
     *  逻辑: 当有footView的时候进行填充操作
     */
    private int getFilledCount() {
        // The remainder of the data count divided by the span gives the cells used in the last
        // row. For example, 5 rows with span 2 leave 1, so 2 − 1 = 1 filler cell. A full last row
        // gives 0.
        if (hasFooterView()) {
            final int recycleCount = getItemCountExcludeExtraView();
            final int filledCount = recycleCount % getSpanCount();
            if (filledCount > 0) {
                return getSpanCount() - filledCount;
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeaderView() && position == 0) {
            return TYPE_HEADER_VIEW;
        } else if (hasFooterView() && getItemCount() - 1 == position) {
            return TYPE_FOOTER_VIEW;
        } else if (isFilledPosition(position)) {
            return TYPE_FILLED_VIEW;
        }
        // Only data rows reach the subclass, which gets the position without the header offset.
        final int innerPosition = innerPositionToRealItemPosition(position);
        return getItemViewTypeExcludeExtraView(innerPosition);
    }

    /**
     * 转成对准ListView的位置
     */
    public int innerPositionToRealItemPosition(int position) {
        // Converts an adapter position to a data index by removing the header slot. It is not
        // valid for header, footer or filler positions.
        if (hasHeaderView()) {
            return position - 1;
        }
        return position;
    }

    /**
     * The inverse of innerPositionToRealItemPosition. It maps a data index to its adapter
     * position.
     */
    public int realItemPositionToInnerPosition(int position) {
        if (hasHeaderView()) {
            return position + 1;
        }
        return position;
    }
    /**
     * 获取GridView一行列数量
     */
    public int getSpanCount() {
        return 2;
    }

    /**
     * 定制化的创键 ViewHolder
     */
    public abstract BaseRecyclerViewHolder createCustomViewHoder(ViewGroup parent, int viewType);


    /**
     * （可以有header view)）重置定制的BaseRecyclerViewHolder
     */
    public abstract void resetItemViewHolder(BaseRecyclerViewHolder holder);

    /**
     * 绑定定制ViewHolder
     *
     *  @param position 没有header view的位置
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
     * ListView中的实际item数量， 不包括extra View
     */
    public abstract int getItemCountExcludeExtraView();


    /**
     * 根据内部列表的位置索引，获取对应的row view的类型
     *
     * @param innerItemPosition 没有header view的位置
     *
     * ！！！ view type 不要使用 2403、2404、2405 ！！！！
     *
     */
    public abstract int getItemViewTypeExcludeExtraView(int innerItemPosition);
}
