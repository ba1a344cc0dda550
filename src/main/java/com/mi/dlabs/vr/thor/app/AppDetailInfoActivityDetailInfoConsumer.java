package com.mi.dlabs.vr.thor.app;

import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDetailInfo;

import io.reactivex.functions.Consumer;

/**
 * Success consumer that casts the item to VRAppDetailInfo and passes it to onDetailInfoLoaded.
 * DetailInfoErrorConsumer handles the failure side of the same request.
 */
final class AppDetailInfoActivityDetailInfoConsumer implements Consumer {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityDetailInfoConsumer(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static Consumer of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityDetailInfoConsumer(appDetailInfoActivity);
    }

    public static Consumer create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityDetailInfoConsumer(appDetailInfoActivity);
    }

    @Override
    public final void accept(Object obj) {
        this.activity.onDetailInfoLoaded((VRAppDetailInfo) obj);
    }
}
