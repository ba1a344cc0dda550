/*
 * Wraps a RecyclerView with a grid layout and a placeholder that is shown instead while the
 * adapter has no items. init reads the styled attributes, builds the list with optional spacing,
 * and adds the placeholder and the list, with only the placeholder visible at first. After
 * setAdapter, callers report data changes through reloadAll, remove or change. reloadEmptyView
 * switches between the two views based on the adapter's item count.
 */
package com.mi.dlabs.vr.thor.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.thor.R;

/**
 * 对 RecyclerView 的 GridLayoutManager 的包装。
 * 致力于处理 数据为null 和 adapter.notifyDataSetChanged();
 */
public class GridView extends RelativeLayout {
    private static final int DEF_COLUMN = 2;
    
    private View mEmptyView;
    private RecyclerView mInternalView;

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        int columnCount = DEF_COLUMN;
        int emptyView = 0;
        boolean isNested = false;
        int padding = 0;

        TypedArray typedArray =
            getContext().obtainStyledAttributes(attrs, R.styleable.VRGridView);

        // Attributes are read by index in VRGridView: 0 is the column count (at least 1), 1 the
        // placeholder layout, 2 nested scrolling and 4 the spacing in pixels.
        columnCount = typedArray.getInteger(0, DEF_COLUMN);
        columnCount = Math.max(columnCount, 1);
        emptyView = typedArray.getResourceId(1, 0);
        isNested = typedArray.getBoolean(2, false);
        padding = (int) typedArray.getDimension(4, 0);
        final int space = padding;
        final int columnCountCopy = columnCount;

        mInternalView = new RecyclerView(getContext());
        mInternalView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mInternalView.setLayoutManager(new MyGridLayoutManager(getContext(), columnCount));
        mInternalView.setNestedScrollingEnabled(isNested);
        // Zero change duration makes item updates from change appear at once, without animation.
        mInternalView.getItemAnimator().setChangeDuration(0);

        if (padding > 0) {
            mInternalView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Layout position is made 1-based; with 3 columns, positions 0, 1 and 2 become
                    // 1, 2 and 3, so the third item (3 % 3 == 0) gets no right spacing, while
                    // every item gets bottom spacing.
                    int position = parent.getChildLayoutPosition(view) + 1;

                    // no right spacing after the last item of a row
                    int current = position % columnCountCopy;
                    if (current != 0) {
                        outRect.right = space;
                    }
                    outRect.bottom = space;
                }
            });
        }

        // 默认隐藏 内部list
        mInternalView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        if (emptyView != 0) {
            // Inflating with this view as root but not attached applies the layout's own
            // parameters; the plain fallback view uses match width and wrap height.
            mEmptyView = LayoutInflater.from(getContext()).inflate(emptyView, GridView.this, false);
            addView(mEmptyView);
        } else {
            mEmptyView = new View(getContext());
            addView(mEmptyView, params);
        }

        // 默认显示 listEmptyView
        mEmptyView.setVisibility(View.VISIBLE);

        // Added after the placeholder, so the list is drawn above it when both are visible.
        addView(mInternalView, params);

        // All attribute values are read before the array is returned for reuse.
        typedArray.recycle();
    }

    /**
     * Returns null when no view holder is bound to that adapter position, for example when it is
     * off screen.
     */
    public RecyclerView.ViewHolder getHolder(int position) {
        return mInternalView.findViewHolderForAdapterPosition(position);
    }

    public static class MyGridLayoutManager extends GridLayoutManager {
        public MyGridLayoutManager(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public MyGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public MyGridLayoutManager(
            Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        /**
         * Any exception from a layout pass is logged and swallowed instead of propagating out of
         * layout.
         */
        @Override
        public void onLayoutChildren(
            RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }


    /**
     * Requires an adapter set through setAdapter, as do reloadEmptyView, remove, change and
     * isValid; it updates placeholder visibility, then redraws every item.
     */
    public void reloadAll() {
        reloadEmptyView();
        mInternalView.getAdapter().notifyDataSetChanged();
    }

    /**
     * 刷新 列表的 空视图逻辑
     */
    public void reloadEmptyView() {
        if (mInternalView.getAdapter().getItemCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mInternalView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mInternalView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The range is inclusive. An out-of-range start becomes 0 and an out-of-range end becomes the
     * last position. For example, start 2 and end 4 remove 3 items.
     */
    public void remove(int start, int end) {
        if (!isValid(start)) { start = 0; }
        // Both bounds are checked against the adapter's item count at call time.
        if (!isValid(end)) { end = mInternalView.getAdapter().getItemCount() - 1; }

        if (start <= end) {
            mInternalView.getAdapter().notifyItemRangeRemoved(start, end - start + 1);
            reloadEmptyView();
        }
    }

    /**
     * Unlike remove, the item count is unchanged here, so the placeholder is not updated.
     */
    public void change(int start, int end, Object payload) {
        if (!isValid(start)) { start = 0; }
        if (!isValid(end)) { end = mInternalView.getAdapter().getItemCount() - 1; }

        // As in remove, the range is inclusive, so start == end notifies one item.
        if (start <= end) {
            mInternalView.getAdapter().notifyItemRangeChanged(start, end - start + 1, payload);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mInternalView.setAdapter(adapter);
    }

    private boolean isValid(int position) {
        return position >= 0 && position < mInternalView.getAdapter().getItemCount();
    }
}
