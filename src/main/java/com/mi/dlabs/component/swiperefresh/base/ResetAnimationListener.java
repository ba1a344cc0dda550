/*
 * At the end of a reset animation, starts the layout's scale-down animation, with no listener, but
 * only when the layout does not use the scale animation.
 */
package com.mi.dlabs.component.swiperefresh.base;

import android.view.animation.Animation;

final class ResetAnimationListener implements Animation.AnimationListener {

    private SuperSwipeRefreshLayout layout;

    ResetAnimationListener(SuperSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (!SuperSwipeRefreshLayout.usesScaleAnimation(layout)) {
            SuperSwipeRefreshLayout.startScaleDownAnimation(layout, null);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
