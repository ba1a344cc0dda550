/*
 * Subscription source whose subscribe passes each emitter straight to subscribeAppDetailInfo on
 * the creating activity, so the activity decides what is emitted and when.
 */
package com.mi.dlabs.vr.thor.app;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class AppDetailInfoActivityDetailInfoOnSubscribe implements ObservableOnSubscribe {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityDetailInfoOnSubscribe(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static ObservableOnSubscribe of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityDetailInfoOnSubscribe(appDetailInfoActivity);
    }

    public static ObservableOnSubscribe create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityDetailInfoOnSubscribe(appDetailInfoActivity);
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        // RxJava calls this once per subscriber, so each subscription reaches the activity with
        // its own emitter.
        this.activity.subscribeAppDetailInfo(emitter);
    }
}
