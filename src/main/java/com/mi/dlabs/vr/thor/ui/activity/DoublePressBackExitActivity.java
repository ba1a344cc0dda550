/*
 * Requires two back presses within two seconds to leave. The first press shows a toast and sets a
 * flag. A second press while the flag is still set runs the subclass hook onStopInitProcess and
 * then the normal back handling.
 */
package com.mi.dlabs.vr.thor.ui.activity;

import android.os.Handler;
import android.widget.Toast;

import com.mi.dlabs.vr.commonbiz.ui.baseactivity.BaseActivity;
import com.mi.dlabs.vr.thor.R;

/**
 * 双击返回键退出的activity父类
 *
 */

public abstract class DoublePressBackExitActivity extends BaseActivity{
    private boolean doubleBackToExitPressedOnce = false;
    private static final long TIME_INTERVAL = 2000;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            onStopInitProcess();
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.double_press_back_to_exit_toast), Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so a later press starts over.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, TIME_INTERVAL);
        }
    }

    /**
     * 双击返回键退出后在{@link #onBackPressed} 函数中调用
     *
     */
    public abstract void onStopInitProcess();
}
