package com.mi.dlabs.component.swiperefresh.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The scroll listeners of one RecyclerView: an edge checker (its layout manager), a listener told
 * when the list reaches an edge and a listener told of every scroll.
 */
public class LinearLayoutListeners {

    /**
     * Tells whether the list is at its top or bottom. Edge events need it.
     */
    EdgeChecker edgeChecker;
    /**
     * Told of the edges. Set by registerScrollListener, as its type is OnScrollListener.
     */
    OnScrollListener edgeCallback;
    /**
     * Told of every scroll. Set by registerEdgeCallback, as its type is EdgeCallback.
     */
    EdgeCallback scrollListener;
    /**
     * Plain RecyclerView listeners that ScrollListenerDispatcher passes every event to.
     */
    final List<RecyclerView.OnScrollListener> scrollListeners = new ArrayList<>();

    void registerEdgeChecker(EdgeChecker checker) {
        edgeChecker = checker;
    }

    /**
     * Replaces the edge listener.
     */
    void registerScrollListener(OnScrollListener listener) {
        edgeCallback = listener;
    }

    /**
     * Replaces the listener told of every scroll.
     */
    void registerEdgeCallback(EdgeCallback callback) {
        scrollListener = callback;
    }

    /**
     * Starts passing the list's scroll events to the registered listeners.
     */
    public final void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new EdgeScrollListener(this));
        recyclerView.addOnScrollListener(new ScrollListenerDispatcher(this));
    }

    /**
     * Tells where the list is. Implemented by the layout managers.
     */
    public interface EdgeChecker {
        boolean isAtTop();

        /**
         * @param defaultEarlyToBottomItemCount how many items before the last already count as the
         *                                      bottom
         */
        boolean isAtBottom(RecyclerView parent, int defaultEarlyToBottomItemCount);
    }

    /**
     * Told when the list stops at its top or bottom, or is dragged at its bottom (to page).
     */
    public interface OnScrollListener {
        void onTopWhenScrollIdle(RecyclerView recyclerView);

        void onBottomWhenScrollIdle(RecyclerView recyclerView);

        void onBottomWhenScrollDragging(RecyclerView recyclerView);

        /**
         * How many items before the last already count as the bottom.
         */
        int getEarlyToBottomItemCount();
    }

    /**
     * Told of every scroll of the list.
     */
    public interface EdgeCallback {
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
