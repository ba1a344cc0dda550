package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards comment-area clicks to onCommentAreaSecondClick; Click9 calls the first handler. Holds
 * the activity strongly, so the activity stays reachable while the listener is attached.
 */
final class AppDetailInfoActivityUpdateCommentViewAreaClick10 implements OnClickListener {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityUpdateCommentViewAreaClick10(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static OnClickListener of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityUpdateCommentViewAreaClick10(appDetailInfoActivity);
    }

    public static OnClickListener create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityUpdateCommentViewAreaClick10(appDetailInfoActivity);
    }

    @Override
    public final void onClick(View view) {
        this.activity.onCommentAreaSecondClick(view);
    }
}
