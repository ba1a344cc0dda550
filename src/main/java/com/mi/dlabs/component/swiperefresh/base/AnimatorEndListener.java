/*
 * At the end of the footer push animation, decides between loading more and resetting. A positive
 * finalOffset with a registered load-more listener sets the layout's loadingMore flag and calls
 * onLoadMore. Otherwise the footer is reset and loadingMore is cleared.
 */
package com.mi.dlabs.component.swiperefresh.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimatorEndListener extends AnimatorListenerAdapter {

    private SuperSwipeRefreshLayout layout;
    private int finalOffset;

    AnimatorEndListener(SuperSwipeRefreshLayout layout, int finalOffset) {
        this.layout = layout;
        this.finalOffset = finalOffset;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The flag is set before onLoadMore runs, so the listener already sees the layout in its
        // loading state.
        if (finalOffset > 0 && SuperSwipeRefreshLayout.getLoadMoreListener(layout) != null) {
            layout.loadingMore = true;
            SuperSwipeRefreshLayout.getLoadMoreListener(layout).onLoadMore();
        } else {
            layout.resetFooterView();
            layout.loadingMore = false;
        }
    }
}
