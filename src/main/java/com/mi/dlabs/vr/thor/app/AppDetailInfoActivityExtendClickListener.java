package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards clicks to onExtendClick. The activity reference is final, so the listener
 * always targets the activity it was created with.
 */
final class AppDetailInfoActivityExtendClickListener implements OnClickListener {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityExtendClickListener(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static OnClickListener of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityExtendClickListener(appDetailInfoActivity);
    }

    public static OnClickListener create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityExtendClickListener(appDetailInfoActivity);
    }

    @Override
    public final void onClick(View view) {
        this.activity.onExtendClick(view);
    }
}
