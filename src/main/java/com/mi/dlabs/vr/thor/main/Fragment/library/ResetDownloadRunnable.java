/*
 * Wraps the holder's resetDownloadState in a Runnable so the reset can be posted or run later. It
 * runs on whichever thread calls run.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

final class ResetDownloadRunnable implements Runnable {
    /**
     * Fixed at construction.
     */
    private final LibraryAppFragment.AppViewHolder holder;

    private ResetDownloadRunnable(LibraryAppFragment.AppViewHolder appViewHolder) {
        this.holder = appViewHolder;
    }

    private static Runnable create(LibraryAppFragment.AppViewHolder appViewHolder) {
        return new ResetDownloadRunnable(appViewHolder);
    }

    public static Runnable factory(LibraryAppFragment.AppViewHolder appViewHolder) {
        return new ResetDownloadRunnable(appViewHolder);
    }

    @Override
    public final void run() {
        this.holder.resetDownloadState();
    }
}
