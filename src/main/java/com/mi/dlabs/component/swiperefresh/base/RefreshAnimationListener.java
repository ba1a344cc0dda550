/*
 * Tracks the header refresh animation through the layout's animationFinished flag. When the
 * animation ends while refreshing with notifyRefresh set, it shows and starts the default progress
 * view on a new thread, if that view is in use, then calls onRefresh. When it ends while not
 * refreshing, it hides the header container and either resets scale progress or moves the header
 * back to its original offset. Either way, it then records the header's top and updates the header
 * position.
 */
package com.mi.dlabs.component.swiperefresh.base;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Animation;

final class RefreshAnimationListener implements Animation.AnimationListener {

    private SuperSwipeRefreshLayout layout;

    RefreshAnimationListener(SuperSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        layout.animationFinished = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        layout.animationFinished = true;
        if (layout.refreshing) {
            if (layout.notifyRefresh) {
                if (layout.usingDefaultProgress) {
                    ViewCompat.setAlpha(layout.defaultProgressView, 1.0f);
                    layout.defaultProgressView.setRunning(true);
                    // The progress view is run as a Runnable on a new thread each time this point
                    // is reached.
                    final Thread ironThread = new Thread(layout.defaultProgressView);
                    ironThread.start();
                }
                if (layout.refreshListener != null) {
                    layout.refreshListener.onRefresh();
                }
            }
        } else {
            layout.headerViewContainer.setVisibility(View.GONE);
            if (SuperSwipeRefreshLayout.usesScaleAnimation(layout)) {
                SuperSwipeRefreshLayout.setAnimationProgress(layout, 0);
            } else {
                // The difference brings the header back to originalOffsetTop. For example, with
                // original 0 and current −40, it moves 40.
                final int targetTop = (layout.originalOffsetTop - layout.currentTargetOffsetTop);
                SuperSwipeRefreshLayout.setTargetOffsetTopAndBottom(layout, targetTop, true);
            }
        }
        // Reads the actual top after any move, so the stored offset matches the view.
        layout.currentTargetOffsetTop = layout.headerViewContainer.getTop();
        layout.updateHeaderPosition();
    }
}
