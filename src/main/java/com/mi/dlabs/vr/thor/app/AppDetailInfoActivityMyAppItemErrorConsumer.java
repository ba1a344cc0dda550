/*
 * Failure consumer that casts the item to Throwable and reports it to the static
 * onMyAppItemLoadFailed, so it needs no activity.
 */
package com.mi.dlabs.vr.thor.app;

import io.reactivex.functions.Consumer;

final class AppDetailInfoActivityMyAppItemErrorConsumer implements Consumer {
    /**
     * Holds no state, so every create call returns this one shared instance.
     */
    private static final AppDetailInfoActivityMyAppItemErrorConsumer instance = new AppDetailInfoActivityMyAppItemErrorConsumer();

    private AppDetailInfoActivityMyAppItemErrorConsumer() {
    }

    public static Consumer create() {
        return instance;
    }

    @Override
    public final void accept(Object obj) {
        AppDetailInfoActivity.onMyAppItemLoadFailed((Throwable) obj);
    }
}
