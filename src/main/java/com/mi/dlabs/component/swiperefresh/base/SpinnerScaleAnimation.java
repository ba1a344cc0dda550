/*
 * Drives the spinner scale of a SuperSwipeRefreshLayout by handing each frame's interpolated time,
 * running from 0 to 1, to its static applyScale.
 */
package com.mi.dlabs.component.swiperefresh.base;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class SpinnerScaleAnimation extends Animation {
    private SuperSwipeRefreshLayout refreshLayout;

    SpinnerScaleAnimation(SuperSwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        SuperSwipeRefreshLayout.applyScale(refreshLayout, interpolatedTime);
    }
}
