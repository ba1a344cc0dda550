/*
 * Sends each scroll-state change and scroll delta on to every listener in the dispatcher's
 * scrollListeners collection, in iteration order. This lets one RecyclerView listener serve many
 * registered ones.
 */
package com.mi.dlabs.component.swiperefresh.base;

import android.support.v7.widget.RecyclerView;

import java.util.Iterator;

final class ScrollListenerDispatcher extends RecyclerView.OnScrollListener {

    private LinearLayoutListeners dispatcher;

    ScrollListenerDispatcher(LinearLayoutListeners dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        // The base OnScrollListener methods are empty, so these super calls add nothing before the
        // fan-out.
        super.onScrollStateChanged(recyclerView, newState);
        for (Iterator iterator = dispatcher.scrollListeners.iterator(); iterator.hasNext();) {
            // Each element is cast to OnScrollListener; an element of another type throws here and
            // stops later listeners.
            final RecyclerView.OnScrollListener scroller = (RecyclerView.OnScrollListener) iterator.next();
            scroller.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public final void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);
        for (Iterator iterator = dispatcher.scrollListeners.iterator(); iterator.hasNext();) {
            final RecyclerView.OnScrollListener scroller = (RecyclerView.OnScrollListener) iterator.next();
            scroller.onScrolled(recyclerView, dx, dy);
        }
    }

}
