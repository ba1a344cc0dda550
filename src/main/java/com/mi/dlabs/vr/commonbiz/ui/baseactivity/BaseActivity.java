/*
 * Base screen that adds slide transitions, page statistics, a rightward-fling finish gesture,
 * finishing on a posted FinishActivityEvent, and a back-to-root jump. onCreate registers with
 * EventBus and resolves both the stat page name and the root activity class from the intent.
 * onResume and onPause bracket each visible period to report stay time, and onDestroy unregisters.
 * The stat name set in onCreate is the one reported by every later lifecycle call.
 */
package com.mi.dlabs.vr.commonbiz.ui.baseactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.event.FinishActivityEvent;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.commonbiz.statistic.VRStatHelper;
import com.mi.dlabs.vr.thor.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends Activity {

    public static final String EXTRA_ROOT_ACTIVITY = "EXTRA_ROOT_ACTIVITY";
    public static final String EXTRA_ROOT_ACTIVITY_NAME = "EXTRA_ROOT_ACTIVITY_NAME";

    protected GestureDetector mGestureDetector;
    /**
     * Set in onResume and read in onPause; the difference is reported in whole seconds, so 12,700
     * ms becomes 12.
     */
    protected long start;
    protected String className;
    /**
     * Read before super.onCreate and again in finish, so a subclass must change it before calling
     * super.onCreate to affect the entering slide.
     */
    private boolean useDefaultAnimation = true;
    protected boolean mEnableGestureFinish = true;

    protected void setUseDefaultAnimation(boolean useDefaultAnimation) {
        this.useDefaultAnimation = useDefaultAnimation;
    }

    protected boolean useDefaultAnimation() {
        return useDefaultAnimation;
    }

    public void setEnableGestureFinish(boolean enableGestureFinish) {
        mEnableGestureFinish = enableGestureFinish;
    }

    public Class<? extends Activity> mRootActivity = null;

    /**
     * A root class from the intent wins over getDefaultRoot; when both are null, backToRoot
     * returns false and does nothing.
     */
    protected Class<? extends Activity> getRootActivity() {
        if (mRootActivity == null) {
            return getDefaultRoot();
        }
        else {
            return mRootActivity;
        }
    }

    /**
     * 返回到根 Activity
     */
    public boolean backToRoot() {
        Class<? extends Activity> rootActivity = getRootActivity();
        if (rootActivity == null) {
            return false;
        }
        Intent intent = new Intent(getApplicationContext(), rootActivity);
        // With CLEAR_TOP, an existing root instance in the task has the activities above it
        // removed instead of a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        return true;
    }

    public Class<? extends Activity> getDefaultRoot() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        if (useDefaultAnimation()) {
            // The exit slide must follow super.finish, as overridePendingTransition applies to the
            // transition just requested.
            overridePendingTransition(0,R.anim.activity_right_out);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (useDefaultAnimation()) {
            overridePendingTransition(R.anim.activity_left_in, 0);
        }
        super.onCreate(savedInstanceState);

        // Registers each instance only once, paired with the unregister in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        className = VRStatHelper.getHelper().getStatName(getClass().getSimpleName());
        StatisticsHelper.recordEventWithParam("category_stat_count", "key_page_show", "PageName", className);
        // This reads mEnableGestureFinish now. After super.onCreate, setEnableGestureFinish(true)
        // builds no detector, but setEnableGestureFinish(false) still stops the fling finish.
        initGestureDetector();
        try {
            // The class extra is tried first, then the class-name extra; when neither is present,
            // Class.forName receives null and throws, which is logged and leaves mRootActivity
            // null.
            this.mRootActivity = (Class<? extends Activity>) getIntent().getSerializableExtra(EXTRA_ROOT_ACTIVITY);
            if (this.mRootActivity == null) {
                this.mRootActivity = (Class<? extends Activity>) Class.forName(getIntent().getStringExtra(EXTRA_ROOT_ACTIVITY_NAME));
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        StatisticsHelper.recordCalculateEventWithParams("category_stat_time", "key_page_stay_time", (end - start) / 1000, params);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    protected void initGestureDetector() {
        if (this.mEnableGestureFinish) {
            this.mGestureDetector = new GestureDetector(this, new FlingFinishListener(this), new Handler());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector only observes the event; super.dispatchTouchEvent always runs, so child
        // views still receive every touch.
        if (this.mEnableGestureFinish && this.mGestureDetector != null) {
            this.mGestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public View setContentViewFitsSystemWindows(int layoutResID) {

        // Inflated with no parent, so layout_ attributes on the layout's root element are not
        // applied.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        return setContentViewFitsSystemWindows(view);
    }

    public View setContentViewFitsSystemWindows(View contentView) {
        setViewFitsSystemWindows(contentView);

        setContentView(contentView);

        return contentView;
    }

    public void setViewFitsSystemWindows(View contentView) {
        if (contentView != null) {
            contentView.setFitsSystemWindows(true);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted FinishActivityEvent, so one post
     * finishes every BaseActivity still registered.
     */
    public void onEventMainThread(FinishActivityEvent event) {
        finish();
    }
}
