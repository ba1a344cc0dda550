/*
 * Gesture listener that finishes its BaseActivity on a mostly horizontal left-to-right fling and
 * ignores every other gesture by returning false.
 */
package com.mi.dlabs.vr.commonbiz.ui.baseactivity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
/**
 * Fling listener. Finish when user fling
 */
final class FlingFinishListener implements GestureDetector.OnGestureListener {

    private BaseActivity activity;
    private int maxVerticalOffset;
    private int minHorizontalDistance;
    private float minFlingVelocity;

    FlingFinishListener(BaseActivity activity) {
        this.activity = activity;
        // These thresholds are compared with MotionEvent coordinates in pixels: vertical drift
        // must stay under the first, and rightward travel must exceed the second.
        this.maxVerticalOffset = CommonUtils.contextDipToPx(AppContextHolder.getContext(),50f);
        this.minHorizontalDistance = CommonUtils.contextDipToPx(AppContextHolder.getContext(),40f);
        this.minFlingVelocity = 0.45f;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {

    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;

        // Both events must exist; for example, a fling from (100,300) to (400,320) passes when 300
        // exceeds minHorizontalDistance, 20 is below maxVerticalOffset and the x speed exceeds
        // 0.45, while any leftward fling fails the signed distance test.
        if ((e2 != null) && (e1 != null) && ((e2.getX() - e1.getX()) > this.minHorizontalDistance) && (Math.abs(velocityX) > this.minFlingVelocity) && (Math.abs(e2.getY() - e1.getY()) < this.maxVerticalOffset)) {
            activity.finish();
            result = true;
        }

        return result;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

}
