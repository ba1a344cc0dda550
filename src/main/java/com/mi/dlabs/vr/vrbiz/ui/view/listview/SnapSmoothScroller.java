/*
 * Smooth scroller for snap flings. When the target view is laid out, it asks MySnapHelper how far
 * the item's start is from the padded start, then finishes the move with deceleration. Speed is 40
 * ms per inch of travel.
 */
package com.mi.dlabs.vr.vrbiz.ui.view.listview;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

final class SnapSmoothScroller extends LinearSmoothScroller {

    private MySnapHelper snapHelper;

    SnapSmoothScroller(MySnapHelper snapHelper, Context context) {
        super(context);
        this.snapHelper = snapHelper;
    }

    @Override
    protected final void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {

        // Reads the layout manager through the helper's stored RecyclerView, so the helper must
        // already be attached.
        int[] snapDistances = this.snapHelper.calculateDistanceToFinalSnap(this.snapHelper.recyclerView.getLayoutManager(), targetView);
        int dx = snapDistances[0];
        int dy = snapDistances[1];
        int time = this.calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
        // A zero distance gives no time, so the action is left unchanged when the item is already
        // aligned.
        if(time > 0) {
            action.update(dx, dy, time, this.mDecelerateInterpolator);
        }

    }

    @Override
    protected final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel. Example: at 480 dpi, 40 / 480 is about 0.083 ms per pixel.
        return 40.0F / (float)displayMetrics.densityDpi;
    }
}
