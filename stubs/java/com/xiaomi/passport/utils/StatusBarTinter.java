/*
 * Stand-in for the passport SDK's status-bar tinter (not available here): colours the status and
 * navigation bars of an activity's window and tells the status bar's height; only the members
 * this app calls.
 */
package com.xiaomi.passport.utils;

import android.app.Activity;
import android.view.Window;

public class StatusBarTinter {

    /** The heights the bars take from the content. */
    public final class StatusBarInsets {

        /** The status bar's height when the content draws under it (translucent), else 0. */
        public int getTopInset(boolean underStatusBar) {
            if (!underStatusBar) {
                return 0;
            }
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        }
    }

    private final Activity activity;
    private boolean statusTint;
    private boolean navigationTint;

    public StatusBarTinter(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusTint = enabled;
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationTint = enabled;
    }

    public void setStatusBarTintColor(int color) {
        if (statusTint) {
            Window window = activity.getWindow();
            window.setStatusBarColor(color);
        }
    }

    public void setNavigationBarTintColor(int color) {
        if (navigationTint) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    public StatusBarInsets getInsets() {
        return new StatusBarInsets();
    }
}
