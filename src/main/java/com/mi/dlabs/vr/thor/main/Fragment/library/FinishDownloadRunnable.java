/*
 * Wraps the holder's finishDownloadStep in a Runnable so the step can be posted or run later. The
 * step runs on whichever thread calls run.
 */
package com.mi.dlabs.vr.thor.main.Fragment.library;

final class FinishDownloadRunnable implements Runnable {
    /**
     * Fixed at construction.
     */
    private final LibraryAppFragment.AppViewHolder holder;

    private FinishDownloadRunnable(LibraryAppFragment.AppViewHolder appViewHolder) {
        this.holder = appViewHolder;
    }

    private static Runnable create(LibraryAppFragment.AppViewHolder appViewHolder) {
        return new FinishDownloadRunnable(appViewHolder);
    }

    public static Runnable factory(LibraryAppFragment.AppViewHolder appViewHolder) {
        return new FinishDownloadRunnable(appViewHolder);
    }

    @Override
    public final void run() {
        this.holder.finishDownloadStep();
    }
}
