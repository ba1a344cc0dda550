package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards clicks to onInitViewsFourthClick. The strong activity reference lives as long as this
 * listener, so a view holding the listener keeps the activity reachable.
 */
final class AppDetailInfoActivityInitViewsClick3 implements OnClickListener {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityInitViewsClick3(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static OnClickListener of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityInitViewsClick3(appDetailInfoActivity);
    }

    public static OnClickListener create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityInitViewsClick3(appDetailInfoActivity);
    }

    @Override
    public final void onClick(View view) {
        this.activity.onInitViewsFourthClick(view);
    }
}
