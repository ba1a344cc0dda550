/*
 * Back-button click handler for TitleBarStyleB that finishes the Activity the bar was created
 * with. It does nothing when the bar's context is not an Activity.
 */
package com.mi.dlabs.vr.vrbiz.ui.view.titlebar;

import android.app.Activity;
import android.view.View;

final class TitleBarStyleBBackListener implements View.OnClickListener {

    private final TitleBarStyleB titleBar;

    private TitleBarStyleBBackListener(TitleBarStyleB titleBar) {
        this.titleBar = titleBar;
    }

    public static View.OnClickListener create(TitleBarStyleB titleBar) {
        return new TitleBarStyleBBackListener(titleBar);
    }


    @Override
    public final void onClick(View v) {
        // A context that is not an Activity instance, such as a wrapper, makes the click a no-op.
        if (titleBar.context instanceof Activity) {
            ((Activity) titleBar.context).finish();
        }
    }
}
