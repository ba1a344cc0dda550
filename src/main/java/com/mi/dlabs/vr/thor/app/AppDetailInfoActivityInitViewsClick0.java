package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards clicks to onInitViewsFirstClick. Holds the activity strongly, so the activity stays
 * reachable for as long as any view keeps this listener.
 */
final class AppDetailInfoActivityInitViewsClick0 implements OnClickListener {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityInitViewsClick0(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static OnClickListener of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityInitViewsClick0(appDetailInfoActivity);
    }

    public static OnClickListener create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityInitViewsClick0(appDetailInfoActivity);
    }

    @Override
    public final void onClick(View view) {
        this.activity.onInitViewsFirstClick(view);
    }
}
