/*
 * Forwards each click it receives to onActionClick on the view holder captured at construction,
 * passing the clicked view. One listener instance always serves the same holder.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

import android.view.View;

final class AppViewHolderActionClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor, so every click reaches this same holder.
     */
    private final LibraryAppFragment.AppViewHolder holder;

    private AppViewHolderActionClickListener(LibraryAppFragment.AppViewHolder appViewHolder) {
        this.holder = appViewHolder;
    }

    private static View.OnClickListener create(LibraryAppFragment.AppViewHolder appViewHolder) {
        return new AppViewHolderActionClickListener(appViewHolder);
    }

    public static View.OnClickListener factory(LibraryAppFragment.AppViewHolder appViewHolder) {
        return new AppViewHolderActionClickListener(appViewHolder);
    }

    @Override
    public final void onClick(View view) {
        this.holder.onActionClick(view);
    }
}
