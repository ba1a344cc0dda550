package com.mi.dlabs.vr.thor.app;

/**
 * Wraps updateDescriptionExtendBtn as a Runnable. It runs on whichever thread calls run() and adds no
 * thread switch of its own.
 */
final class AppDetailInfoActivityDescriptionLinesRunnable implements Runnable {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityDescriptionLinesRunnable(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static Runnable of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityDescriptionLinesRunnable(appDetailInfoActivity);
    }

    public static Runnable create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityDescriptionLinesRunnable(appDetailInfoActivity);
    }

    @Override
    public final void run() {
        this.activity.updateDescriptionExtendBtn();
    }
}
