package com.mi.dlabs.vr.thor.app;

import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDetailInfo;

import io.reactivex.functions.Consumer;

/**
 * Success consumer that casts the item to VRAppDetailInfo and passes it to onDetailInfoLoaded.
 * AcceptGetDetailInfo13Error handles the failure side of the same request.
 */
final class AppDetailInfoActivityAcceptGetDetailInfo12 implements Consumer {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityAcceptGetDetailInfo12(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static Consumer of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityAcceptGetDetailInfo12(appDetailInfoActivity);
    }

    public static Consumer create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityAcceptGetDetailInfo12(appDetailInfoActivity);
    }

    @Override
    public final void accept(Object obj) {
        this.activity.onDetailInfoLoaded((VRAppDetailInfo) obj);
    }
}
