/*
 * A GridLayoutManager that can report whether its RecyclerView is scrolled to the top or near the
 * bottom, through the EdgeChecker interface. It also owns a LinearLayoutListeners dispatcher that
 * callers get with getScrollDispatcher.
 */
package com.mi.dlabs.component.swiperefresh.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 用于SwipeRefreshLayout更新的GridLayoutManager, 支持重写滑动的边界
 */
public class BaseGridLayoutManager extends GridLayoutManager implements LinearLayoutListeners.EdgeChecker {

    private static final String TAG = BaseGridLayoutManager.class.getSimpleName();

    private final LinearLayoutListeners scrollDispatcher = new LinearLayoutListeners();

    public BaseGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public BaseGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public BaseGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final LinearLayoutListeners getScrollDispatcher() {
        return scrollDispatcher;
    }

    @Override
    public final boolean isAtTop() {
        // Counts as at the top when item 0 is even partly visible.
        return findFirstVisibleItemPosition() == 0;
    }

    @Override
    public final boolean isAtBottom(RecyclerView parent, int defaultEarlyToBottomItemCount) {
        // Bottom is reached early. For example, with 20 items and an early count of 2, it is true
        // once item 17 or later is fully visible. It needs an adapter set on the parent.
        return findLastCompletelyVisibleItemPosition() >= (parent.getAdapter().getItemCount() - 1 - defaultEarlyToBottomItemCount);
    }

}
