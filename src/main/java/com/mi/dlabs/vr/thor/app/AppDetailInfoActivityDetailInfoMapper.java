/*
 * Mapping step that casts each item to VRAppDetailInfo and returns whatever mapDetailInfo on the
 * creating activity produces, so the activity decides the downstream value.
 */
package com.mi.dlabs.vr.thor.app;

import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDetailInfo;

import io.reactivex.functions.Function;

final class AppDetailInfoActivityDetailInfoMapper implements Function {
    private final AppDetailInfoActivity activity;

    private AppDetailInfoActivityDetailInfoMapper(AppDetailInfoActivity appDetailInfoActivity) {
        this.activity = appDetailInfoActivity;
    }

    private static Function of(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityDetailInfoMapper(appDetailInfoActivity);
    }

    public static Function create(AppDetailInfoActivity appDetailInfoActivity) {
        return new AppDetailInfoActivityDetailInfoMapper(appDetailInfoActivity);
    }

    @Override
    public final Object apply(Object obj) {
        // The result type stays Object, and the cast throws ClassCastException if an upstream item
        // is not a VRAppDetailInfo.
        return this.activity.mapDetailInfo((VRAppDetailInfo) obj);
    }
}
