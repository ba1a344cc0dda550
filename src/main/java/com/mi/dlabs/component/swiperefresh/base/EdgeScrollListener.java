/*
 * Turns RecyclerView scroll-state changes into edge events on the dispatcher's single
 * edgeCallback, using its edgeChecker to test position. It also forwards every scroll delta to the
 * dispatcher's scrollListener. Nothing fires unless both the checker and the callback are set.
 */
package com.mi.dlabs.component.swiperefresh.base;

import android.support.v7.widget.RecyclerView;

final class EdgeScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutListeners dispatcher;

    EdgeScrollListener(LinearLayoutListeners dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (dispatcher.edgeChecker != null && dispatcher.edgeCallback != null) {
                // Bottom is tested before top, so a list short enough to be at both edges reports
                // only the bottom when scrolling stops.
                if (dispatcher.edgeChecker.isAtBottom(recyclerView, dispatcher.edgeCallback.getEarlyToBottomItemCount())) {
                    dispatcher.edgeCallback.onBottomWhenScrollIdle(recyclerView);
                } else if (dispatcher.edgeChecker.isAtTop()) {
                    dispatcher.edgeCallback.onTopWhenScrollIdle(recyclerView);
                }
            }
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // While dragging, only the bottom edge is reported; the top is not checked.
            if (dispatcher.edgeChecker != null && dispatcher.edgeCallback != null &&
                    dispatcher.edgeChecker.isAtBottom(recyclerView, dispatcher.edgeCallback.getEarlyToBottomItemCount())) {
                dispatcher.edgeCallback.onBottomWhenScrollDragging(recyclerView);
            }
        }
    }

    @Override
    public final void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        if (dispatcher.scrollListener != null) {
            dispatcher.scrollListener.onScrolled(recyclerView, dx, dy);
        }
    }

}
