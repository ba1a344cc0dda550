package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards clicks to onInitViewsFifthClick. The activity reference is final, so the listener
 * always targets the activity it was created with.
 */
final class AppDetailInfoActivityInitViewsClick4 implements OnClickListener {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityInitViewsClick4(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static OnClickListener of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityInitViewsClick4(appDetailInfoActivity);
    }

    public static OnClickListener create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityInitViewsClick4(appDetailInfoActivity);
    }

    @Override
    public final void onClick(View view) {
        this.activity.onInitViewsFifthClick(view);
    }
}
