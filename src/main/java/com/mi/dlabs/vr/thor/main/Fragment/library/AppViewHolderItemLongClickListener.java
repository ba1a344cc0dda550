/*
 * Forwards each long press to onItemLongClick on the view holder captured at construction. It
 * returns the holder's answer unchanged, so the holder decides whether the press counts as
 * consumed.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import android.view.View;

final class AppViewHolderItemLongClickListener implements View.OnLongClickListener {
    private final LibraryAppFragment.AppViewHolder holder;

    private AppViewHolderItemLongClickListener(LibraryAppFragment.AppViewHolder appViewHolder) {
        this.holder = appViewHolder;
    }

    private static View.OnLongClickListener create(LibraryAppFragment.AppViewHolder appViewHolder) {
        return new AppViewHolderItemLongClickListener(appViewHolder);
    }

    public static View.OnLongClickListener factory(LibraryAppFragment.AppViewHolder appViewHolder) {
        return new AppViewHolderItemLongClickListener(appViewHolder);
    }

    @Override
    public final boolean onLongClick(View view) {
        // Per Android's contract, true consumes the long press and suppresses the normal click
        // that would follow.
        return this.holder.onItemLongClick(view);
    }
}
