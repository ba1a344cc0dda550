/*
 * A Runnable that resets the layout's footer view when run.
 */
package com.mi.dlabs.component.swiperefresh.base;

final class RefreshRunnable implements Runnable {

    private SuperSwipeRefreshLayout layout;

    RefreshRunnable(SuperSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        layout.resetFooterView();
    }
}
