package com.mi.dlabs.vr.thor.app;

import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDetailInfo;

import io.reactivex.functions.Function;

/**
 * Mapping step that casts each item to VRAppDetailInfo and returns what mapDetailInfo returns. An
 * item of another type throws ClassCastException, which RxJava delivers downstream as an error.
 */
final class AppDetailInfoActivityApplyGetDetailInfo11 implements Function {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityApplyGetDetailInfo11(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static Function of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityApplyGetDetailInfo11(appDetailInfoActivity);
    }

    public static Function create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityApplyGetDetailInfo11(appDetailInfoActivity);
    }

    @Override
    public final Object apply(Object obj) {
        return this.activity.mapDetailInfo((VRAppDetailInfo) obj);
    }
}
