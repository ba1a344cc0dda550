/*
 * A LinearSmoothScroller whose duration never exceeds the time computed for 1000 pixels. Scroll
 * direction comes from the owning BaseLinearLayoutManager.
 */
package com.mi.dlabs.component.swiperefresh.base;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

final class LimitedTimeSmoothScroller extends LinearSmoothScroller {

    private BaseLinearLayoutManager manager;

    LimitedTimeSmoothScroller(BaseLinearLayoutManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public final PointF computeScrollVectorForPosition(final int targetPosition) {
        return manager.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    protected final float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
        return super.calculateSpeedPerPixel(displayMetrics);
    }

    @Override
    protected final int calculateTimeForScrolling(final int dx) {
        // Distances above 1000 px are clamped, so a 5000 px scroll is timed as 1000 px; shorter
        // distances are unchanged.
        return super.calculateTimeForScrolling(dx > 1000 ? 1000 : dx);
    }
}
