/*
 * Gives each fragment-holding screen shared lifecycle behaviour. onCreate plays the enter slide,
 * subscribes to the default EventBus and counts a page show under the class's statistics name.
 * onResume and onPause bracket a stay period whose length is recorded in seconds, and onDestroy
 * unsubscribes. A subclass must call setUseDefaultAnimation before super.onCreate to skip the
 * enter slide.
 */
package com.mi.dlabs.vr.commonbiz.ui.baseactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.mi.dlabs.vr.commonbiz.event.FinishActivityEvent;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.statistic.VRStatHelper;
import com.mi.dlabs.vr.thor.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for screens that hold fragments, the FragmentActivity form of {@link BaseActivity}: it
 * records page-show and stay-time statistics, slides in and out, and finishes on a
 * FinishActivityEvent.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Wall-clock time of the last onResume; onPause measures the stay from it.
     */
    protected long start;
    protected String className;
    private boolean useDefaultAnimation = true;

    protected void setUseDefaultAnimation(boolean useDefaultAnimation) {
        this.useDefaultAnimation = useDefaultAnimation;
    }

    protected boolean useDefaultAnimation() {
        return useDefaultAnimation;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is set after super.finish, which is when Android takes the pending
        // transition for the closing screen.
        if (useDefaultAnimation()) {
            overridePendingTransition(0, R.anim.activity_right_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (useDefaultAnimation()) {
            overridePendingTransition(R.anim.activity_left_in, 0);
        }
        super.onCreate(savedInstanceState);

        // The check keeps a second register call from throwing, since EventBus rejects a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        className = VRStatHelper.getHelper().getStatName(getClass().getSimpleName());
        StatisticsHelper.recordEventWithParam("category_stat_count", "key_page_show", "PageName", className);
    }

    @Override
    protected void onResume() {
        super.onResume();
        start = System.currentTimeMillis();
        StatisticsHelper.onPageStart(this, className);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsHelper.onPageEnd(this);
        long end = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("PageName", className);
        // Integer division drops the remainder: a stay of 2500 ms is recorded as 2 seconds, and a
        // stay under one second as 0.
        StatisticsHelper.recordCalculateEventWithParams("category_stat_time", "key_page_stay_time", (end - start) / 1000, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public View setContentViewFitsSystemWindows(int layoutResID) {
        // Inflating with a null parent ignores the layout_ attributes on the layout's root. The
        // view is then set as the whole content.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        view.setFitsSystemWindows(true);
        setContentView(view);
        return view;
    }

    /**
     * EventBus finds this handler by its onEventMainThread name and calls it on the main thread,
     * so finish runs there.
     */
    public void onEventMainThread(FinishActivityEvent event) {
        finish();
    }
}
