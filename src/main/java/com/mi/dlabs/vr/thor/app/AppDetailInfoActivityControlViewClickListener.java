package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards clicks to onControlViewClick. The strong activity reference lives as long as this
 * listener, so a view holding the listener keeps the activity reachable.
 */
final class AppDetailInfoActivityControlViewClickListener implements OnClickListener {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityControlViewClickListener(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static OnClickListener of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityControlViewClickListener(appDetailInfoActivity);
    }

    public static OnClickListener create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityControlViewClickListener(appDetailInfoActivity);
    }

    @Override
    public final void onClick(View view) {
        this.activity.onControlViewClick(view);
    }
}
