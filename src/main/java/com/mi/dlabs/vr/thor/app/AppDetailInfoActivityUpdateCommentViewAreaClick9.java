package com.mi.dlabs.vr.thor.app;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Forwards comment-area clicks to onCommentAreaFirstClick; Click10 calls the second handler. The
 * activity reference is final and strong for the listener's whole lifetime.
 */
final class AppDetailInfoActivityUpdateCommentViewAreaClick9 implements OnClickListener {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityUpdateCommentViewAreaClick9(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static OnClickListener of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityUpdateCommentViewAreaClick9(appDetailInfoActivity);
    }

    public static OnClickListener create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityUpdateCommentViewAreaClick9(appDetailInfoActivity);
    }

    @Override
    public final void onClick(View view) {
        this.activity.onCommentAreaFirstClick(view);
    }
}
