/*
 * Splash activity that shows the launch layout full-screen, then after one second opens
 * ThorLaunchActivity and finishes itself. onDestroy cancels the pending launch.
 */
package com.mi.dlabs.vr.thor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.thor.launch.ThorLaunchActivity;

public class ThorFlashActivity extends Activity {

    /**
     * Held in a field so the same Runnable instance can be removed from the handler in onDestroy.
     */
    private final Runnable mOpenLaunchRunnable = () -> openLaunchActivity(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_fragment);
        CommonUtils.setTranslucentStatusBar(this, true);
        CommonUtils.setLayoutNoLimits(this, true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppContextHolder.getMainHandler().postDelayed(mOpenLaunchRunnable, 1000L);
    }

    @Override
    protected void onDestroy() {
        // Without this, destroying the activity within the first second would still start the
        // launch activity later.
        AppContextHolder.getMainHandler().removeCallbacks(mOpenLaunchRunnable);
        super.onDestroy();
    }

    static void openLaunchActivity(ThorFlashActivity activity) {
        activity.startActivity(new Intent(activity, ThorLaunchActivity.class));
        activity.finish();
    }
}
