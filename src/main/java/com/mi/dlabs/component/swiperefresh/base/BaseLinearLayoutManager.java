/*
 * A LinearLayoutManager that reports the top and near-bottom edges and keeps a
 * LinearLayoutListeners dispatcher. Each constructor registers this manager as the dispatcher's
 * edge checker, and callers add scroll and edge callbacks through it. Smooth scrolls go through
 * LimitedTimeSmoothScroller, which caps their duration.
 */
package com.mi.dlabs.component.swiperefresh.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 用于SwipeRefreshLayout更新的LinearLayoutManager, 支持重写滑动的边界
 */
public class BaseLinearLayoutManager extends LinearLayoutManager implements LinearLayoutListeners.EdgeChecker {

    private static final String TAG = BaseLinearLayoutManager.class.getSimpleName();

    private final LinearLayoutListeners scrollDispatcher = new LinearLayoutListeners();
    private boolean smoothScrollEnabled = true;


    public BaseLinearLayoutManager(Context context) {
        super(context);
        // Each constructor registers itself, so the dispatcher has an edge checker before any
        // callback is added.
        setEdgeChecker(this);
    }

    public BaseLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setEdgeChecker(this);
    }

    public BaseLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setEdgeChecker(this);
    }

    public final LinearLayoutListeners getScrollDispatcher() {
        return scrollDispatcher;
    }

    private void setEdgeChecker(LinearLayoutListeners.EdgeChecker checker) {
        scrollDispatcher.registerEdgeChecker(checker);
    }

    public final void addScrollCallback(LinearLayoutListeners.OnScrollListener callback) {
        scrollDispatcher.registerScrollListener(callback);
    }

    public final void addEdgeCallback(LinearLayoutListeners.EdgeCallback callback) {
        scrollDispatcher.registerEdgeCallback(callback);
    }

    @Override
    public final boolean isAtTop() {
        // True whenever item 0 is at least partly on screen.
        return findFirstVisibleItemPosition() == 0;
    }

    @Override
    public final boolean isAtBottom(RecyclerView parent, int defaultEarlyToBottomItemCount) {
        // For example, with 30 items and an early count of 3, it is true once the last fully
        // visible position is 26 or more. A parent without an adapter throws here.
        return findLastCompletelyVisibleItemPosition() >= (parent.getAdapter().getItemCount() - 1 - defaultEarlyToBottomItemCount);
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
        // The limited-time scroller computes direction from this manager's
        // computeScrollVectorForPosition.
        if (smoothScrollEnabled) {    // 使用滚动时间受限的Scroller
            final LinearSmoothScroller scroller = new LimitedTimeSmoothScroller(this, recyclerView.getContext());
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        } else {
            super.smoothScrollToPosition(recyclerView, state, position);
        }
    }

}
