/*
 * Lets a view's click run code on the detail activity without an inline listener. Because the
 * clicked view is passed on, one instance can be set on several views and the handler can still
 * tell them apart.
 */
package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards clicks to onUnsupportedAreaClick. The strong, final activity reference keeps the
 * activity reachable while any view keeps this listener.
 */
final class AppDetailInfoActivityUnsupportedAreaClickListener implements OnClickListener {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityUnsupportedAreaClickListener(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static OnClickListener of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityUnsupportedAreaClickListener(appDetailInfoActivity);
    }

    /**
     * Returns a fresh listener on each call and caches nothing, so listeners made for different
     * activities share no state.
     */
    public static OnClickListener create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityUnsupportedAreaClickListener(appDetailInfoActivity);
    }

    @Override
    public final void onClick(View view) {
        // The view reaches the activity unchanged, so the handler sees exactly which view fired.
        this.activity.onUnsupportedAreaClick(view);
    }
}
