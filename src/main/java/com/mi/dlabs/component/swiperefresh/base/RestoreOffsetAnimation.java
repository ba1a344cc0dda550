/*
 * Animates the refresh layout's target view from its original top towards a maximum offset,
 * reading shared fields of the SuperSwipeRefreshLayout each frame.
 */
package com.mi.dlabs.component.swiperefresh.base;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class RestoreOffsetAnimation extends Animation {
    private SuperSwipeRefreshLayout refreshLayout;

    RestoreOffsetAnimation(SuperSwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public final  void setAnimationListener(AnimationListener listener) {
        super.setAnimationListener(listener);
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        int maxTop;
        // Downward refresh uses maxOffset as is; otherwise the current offset's size is taken off,
        // e.g. maxOffset 120 and currentOffset -30 give maxTop 90.
        if (SuperSwipeRefreshLayout.isRefreshDirectionDown(refreshLayout)) {
            maxTop = (int) refreshLayout.maxOffset;
        } else {
            maxTop = (int) (refreshLayout.maxOffset - Math.abs(refreshLayout.currentOffset));
        }

        int endTarget = refreshLayout.originalOffsetTop;

        // Moves from the original offset towards maxTop as the animation progresses
        int targetTop = (int) ((maxTop - endTarget) * interpolatedTime) + endTarget;
        // The frame's absolute target becomes a difference from the view's actual top; e.g.
        // originalOffsetTop -40, maxTop 120 and time 0.5 give targetTop 40, and a current top of
        // 100 gives offset -60.
        int offset = targetTop - refreshLayout.target.getTop();

        SuperSwipeRefreshLayout.setTargetOffset(refreshLayout, offset, false);
    }
}
