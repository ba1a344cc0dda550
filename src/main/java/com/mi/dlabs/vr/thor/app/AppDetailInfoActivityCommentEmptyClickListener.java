package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards comment-area clicks to onCommentEmptyClick; ComposeCommentClickListener calls the
 * second handler. The activity reference is final and strong for the listener's whole lifetime.
 */
final class AppDetailInfoActivityCommentEmptyClickListener implements OnClickListener {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityCommentEmptyClickListener(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static OnClickListener of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityCommentEmptyClickListener(appDetailInfoActivity);
    }

    public static OnClickListener create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityCommentEmptyClickListener(appDetailInfoActivity);
    }

    @Override
    public final void onClick(View view) {
        this.activity.onCommentEmptyClick(view);
    }
}
