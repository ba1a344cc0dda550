/*
 * Each create call builds a new consumer bound to the given activity, and accept runs the
 * activity's handler directly on whichever thread delivers the item.
 */
package com.mi.dlabs.vr.thor.app;

import com.mi.dlabs.vr.vrbiz.app.MyAppItem;

import io.reactivex.functions.Consumer;

/**
 * Consumer that casts each item to MyAppItem and passes it to onMyAppItemLoaded.
 * MyAppItemErrorConsumer is its failure counterpart.
 */
final class AppDetailInfoActivityMyAppItemConsumer implements Consumer {
    /**
     * Final and strong, so this consumer keeps that activity reachable for as long as the
     * subscription holds the consumer.
     */
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityMyAppItemConsumer(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static Consumer of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityMyAppItemConsumer(appDetailInfoActivity);
    }

    public static Consumer create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityMyAppItemConsumer(appDetailInfoActivity);
    }

    @Override
    public final void accept(Object obj) {
        this.activity.onMyAppItemLoaded((MyAppItem) obj);
    }
}
