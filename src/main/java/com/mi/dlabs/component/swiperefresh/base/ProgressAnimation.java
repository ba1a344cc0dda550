/*
 * Drives the layout's animation progress from 0 to 1, following the interpolated time of this
 * Animation.
 */
package com.mi.dlabs.component.swiperefresh.base;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ProgressAnimation extends Animation {

    private SuperSwipeRefreshLayout layout;

    ProgressAnimation(SuperSwipeRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        SuperSwipeRefreshLayout.setAnimationProgress(layout, interpolatedTime);
    }
}
