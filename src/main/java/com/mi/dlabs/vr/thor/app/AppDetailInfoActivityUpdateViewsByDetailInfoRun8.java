package com.mi.dlabs.vr.thor.app;

/**
 * Wraps runDetailInfoViewUpdate as a Runnable. It runs on whichever thread calls run() and adds no
 * thread switch of its own.
 */
final class AppDetailInfoActivityUpdateViewsByDetailInfoRun8 implements Runnable {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityUpdateViewsByDetailInfoRun8(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static Runnable of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityUpdateViewsByDetailInfoRun8(appDetailInfoActivity);
    }

    public static Runnable create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityUpdateViewsByDetailInfoRun8(appDetailInfoActivity);
    }

    @Override
    public final void run() {
        this.activity.runDetailInfoViewUpdate();
    }
}
