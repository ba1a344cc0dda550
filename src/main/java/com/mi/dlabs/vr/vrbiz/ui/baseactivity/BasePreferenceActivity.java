/*
 * Base preference screen that slides in from the left, slides out to the right on finish, and
 * closes itself either on a rightward swipe or when a FinishActivityEvent is posted on the default
 * EventBus. It registers with the bus in onCreate and unregisters in onDestroy, and it reports
 * page start and end to StatisticsHelper in onResume and onPause.
 */
package com.mi.dlabs.vr.vrbiz.ui.baseactivity;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.mi.dlabs.vr.commonbiz.event.FinishActivityEvent;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.thor.R;

import de.greenrobot.event.EventBus;

public class BasePreferenceActivity extends PreferenceActivity {
    private boolean           swipeBackEnabled     = true;
    private GestureDetector   gestureDetector;

    public BasePreferenceActivity()
    {
        super();
    }

    @Override
    public void finish()
    {
        super.finish();
        // The exit animation is set right after finish so that every close path, including swipe
        // and the bus event, uses the same transition.
        this.overridePendingTransition(0, R.anim.activity_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The enter transition is set before super.onCreate so it applies to this activity's
        // opening.
        this.overridePendingTransition(R.anim.activity_left_in, 0);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (swipeBackEnabled) {
            // swipeBackEnabled is only ever true here, so the detector is always built;
            // SwipeBackGestureListener calls finish on this activity when it sees a qualifying
            // fling.
            gestureDetector = new GestureDetector(this, new SwipeBackGestureListener(this), new Handler());
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        String pageName = getLocalClassName();
        StatisticsHelper.onPageStart(this, pageName);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        getLocalClassName();
        StatisticsHelper.onPageEnd(this);

    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // The detector sees each event first, but its result is ignored, so normal touch dispatch
        // to the preference list always continues.
        if (swipeBackEnabled && gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setViewFitsSystemWindows(View view) {
        if (view == null) {
            return ;
        }
        view.setFitsSystemWindows(true);
    }

    /**
     * EventBus calls this on the main thread for each posted FinishActivityEvent, closing every
     * registered instance at once.
     */
    public void onEventMainThread(FinishActivityEvent event)
    {
        finish();
    }
}
