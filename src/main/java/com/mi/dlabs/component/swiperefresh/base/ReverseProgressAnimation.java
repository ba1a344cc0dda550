/*
 * Runs the layout's animation progress backward, from 1 to 0, as 1 minus the interpolated time.
 */
package com.mi.dlabs.component.swiperefresh.base;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ReverseProgressAnimation extends Animation {

    private SuperSwipeRefreshLayout layout;

    ReverseProgressAnimation(SuperSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        SuperSwipeRefreshLayout.setAnimationProgress(layout, 1 - interpolatedTime);
    }
}
