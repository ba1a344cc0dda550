/*
 * Failure consumer that casts the item to Throwable and hands it to onDetailInfoLoadFailed on the
 * activity it was created with.
 */
package com.mi.dlabs.vr.thor.app;

import io.reactivex.functions.Consumer;

final class AppDetailInfoActivityDetailInfoErrorConsumer implements Consumer {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityDetailInfoErrorConsumer(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static Consumer of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityDetailInfoErrorConsumer(appDetailInfoActivity);
    }

    public static Consumer create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityDetailInfoErrorConsumer(appDetailInfoActivity);
    }

    @Override
    public final void accept(Object obj) {
        // A non-Throwable item fails this cast with ClassCastException before the activity is
        // reached.
        this.activity.onDetailInfoLoadFailed((Throwable) obj);
    }
}
