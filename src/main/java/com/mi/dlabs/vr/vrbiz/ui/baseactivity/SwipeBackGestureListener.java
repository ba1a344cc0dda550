/*
 * Turns a quick, mostly horizontal rightward fling into a call to finish on its
 * BasePreferenceActivity; every other gesture callback is ignored. The activity feeds it touch
 * events through a GestureDetector in dispatchTouchEvent.
 */
package com.mi.dlabs.vr.vrbiz.ui.baseactivity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
final class SwipeBackGestureListener implements GestureDetector.OnGestureListener
{
    private BasePreferenceActivity activity;
    private int                    minFlingDistance;
    private float                  minFlingVelocity;

    SwipeBackGestureListener(BasePreferenceActivity activity)
    {
        this.activity = activity;
        // A 50 dp travel threshold converted to pixels with the app context, for example 150 px on
        // a 3x density screen.
        minFlingDistance = CommonUtils.contextDipToPx(AppContextHolder.getContext(), 50.0F);
        // Compared with the absolute velocityX that GestureDetector reports, so almost any fling
        // that meets the distance and slope tests passes.
        minFlingVelocity = 0.45f;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent ev)
    {
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY)
    {
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e)
    {
    }

    @Override
    public final void onShowPress(MotionEvent e)
    {
    }

    /** Finishes the activity on a mostly horizontal fling to the right. */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        boolean result = false;
        // Example on a 3x screen: a fling from x=100,y=400 to x=300,y=440 moves 200 px right
        // (above 150) and 40 px vertically (under 100), so the activity closes. Leftward flings
        // never qualify, and a null start event returns false.
        if (e2 != null && e1 != null && e2.getX() - e1.getX() > minFlingDistance
                && Math.abs(velocityX) > minFlingVelocity
                && Math.abs(e2.getY() - e1.getY()) < 100.0F) {
            this.activity.finish();
            result = true;
        }
        return result;
    }

    @Override
    public final boolean onDown(MotionEvent event)
    {
        return false;
    }
}
