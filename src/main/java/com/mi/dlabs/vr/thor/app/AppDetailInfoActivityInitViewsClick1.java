package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards clicks to onInitViewsSecondClick. The strong activity reference keeps the activity
 * reachable until every view holding this listener releases it.
 */
final class AppDetailInfoActivityInitViewsClick1 implements OnClickListener {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityInitViewsClick1(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static OnClickListener of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityInitViewsClick1(appDetailInfoActivity);
    }

    public static OnClickListener create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityInitViewsClick1(appDetailInfoActivity);
    }

    @Override
    public final void onClick(View view) {
        this.activity.onInitViewsSecondClick(view);
    }
}
