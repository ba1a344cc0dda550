/*
 * On each frame of the footer animator, copies the animated integer into the layout's pushDistance
 * and repositions the footer. The animator must produce Integer values, or the cast throws.
 */
package com.mi.dlabs.component.swiperefresh.base;

import android.animation.ValueAnimator;

final class OffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private SuperSwipeRefreshLayout layout;

    OffsetUpdateListener(SuperSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        layout.pushDistance = (Integer) valueAnimator.getAnimatedValue();
        layout.updateFooterPosition();
    }
}
