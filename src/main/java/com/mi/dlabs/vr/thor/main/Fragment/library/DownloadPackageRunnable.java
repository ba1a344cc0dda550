/*
 * Wraps the holder's downloadPackageTask in a Runnable so the work can be posted or run later. The
 * task runs on whichever thread calls run.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

final class DownloadPackageRunnable implements Runnable {
    /**
     * Fixed at construction.
     */
    private final LibraryAppFragment.AppViewHolder holder;

    private DownloadPackageRunnable(LibraryAppFragment.AppViewHolder appViewHolder) {
        this.holder = appViewHolder;
    }

    private static Runnable create(LibraryAppFragment.AppViewHolder appViewHolder) {
        return new DownloadPackageRunnable(appViewHolder);
    }

    public static Runnable factory(LibraryAppFragment.AppViewHolder appViewHolder) {
        return new DownloadPackageRunnable(appViewHolder);
    }

    @Override
    public final void run() {
        this.holder.downloadPackageTask();
    }
}
