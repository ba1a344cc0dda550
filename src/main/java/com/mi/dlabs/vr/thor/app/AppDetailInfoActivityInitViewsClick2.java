package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards clicks to onInitViewsThirdClick. Each create call builds a new instance, and each
 * instance keeps a strong, final reference to the activity.
 */
final class AppDetailInfoActivityInitViewsClick2 implements OnClickListener {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityInitViewsClick2(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static OnClickListener of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityInitViewsClick2(appDetailInfoActivity);
    }

    public static OnClickListener create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityInitViewsClick2(appDetailInfoActivity);
    }

    @Override
    public final void onClick(View view) {
        this.activity.onInitViewsThirdClick(view);
    }
}
