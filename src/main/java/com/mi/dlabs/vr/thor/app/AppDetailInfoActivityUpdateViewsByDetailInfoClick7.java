package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards clicks to onDetailInfoViewClick. The strong, final activity reference keeps the
 * activity reachable while any view keeps this listener.
 */
final class AppDetailInfoActivityUpdateViewsByDetailInfoClick7 implements OnClickListener {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityUpdateViewsByDetailInfoClick7(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static OnClickListener of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityUpdateViewsByDetailInfoClick7(appDetailInfoActivity);
    }

    public static OnClickListener create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityUpdateViewsByDetailInfoClick7(appDetailInfoActivity);
    }

    @Override
    public final void onClick(View view) {
        this.activity.onDetailInfoViewClick(view);
    }
}
