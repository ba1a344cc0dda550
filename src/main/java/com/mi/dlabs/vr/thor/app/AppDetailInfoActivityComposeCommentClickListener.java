package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards comment-area clicks to onComposeCommentClick; CommentEmptyClickListener calls the first
 * handler. Holds the activity strongly, so the activity stays reachable while the listener is
 * attached.
 */
final class AppDetailInfoActivityComposeCommentClickListener implements OnClickListener {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityComposeCommentClickListener(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static OnClickListener of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityComposeCommentClickListener(appDetailInfoActivity);
    }

    public static OnClickListener create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityComposeCommentClickListener(appDetailInfoActivity);
    }

    @Override
    public final void onClick(View view) {
        this.activity.onComposeCommentClick(view);
    }
}
