package com.mi.dlabs.vr.thor.app;

import io.reactivex.a_2;
import io.reactivex.d_2;

/**
 * Passes the emitter it is given straight to subscribeAppDetailInfo. The only state it keeps is
 * the activity reference, so each instance is tied to one activity.
 */
final class AppDetailInfoActivitySubscribeGetAppDetailInfo15 implements d_2 {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivitySubscribeGetAppDetailInfo15(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static d_2 of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivitySubscribeGetAppDetailInfo15(appDetailInfoActivity);
    }

    public static d_2 create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivitySubscribeGetAppDetailInfo15(appDetailInfoActivity);
    }

    @Override
    public final void subscribe$43f8f32(a_2 emitter) {
        this.activity.subscribeAppDetailInfo(emitter);
    }
}
