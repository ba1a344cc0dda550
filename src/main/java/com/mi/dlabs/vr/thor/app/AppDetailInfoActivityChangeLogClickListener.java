package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards clicks to onShowAllChangeLogClick. The strong activity reference keeps the activity
 * reachable until every view holding this listener releases it.
 */
final class AppDetailInfoActivityChangeLogClickListener implements OnClickListener {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityChangeLogClickListener(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static OnClickListener of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityChangeLogClickListener(appDetailInfoActivity);
    }

    public static OnClickListener create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityChangeLogClickListener(appDetailInfoActivity);
    }

    @Override
    public final void onClick(View view) {
        this.activity.onShowAllChangeLogClick(view);
    }
}
