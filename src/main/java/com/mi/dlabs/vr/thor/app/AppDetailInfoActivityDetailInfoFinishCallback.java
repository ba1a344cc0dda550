/*
 * Bridges the request's completion callback into an RxJava emitter. onFinished casts the result to
 * VRAppDetailInfo and passes it, with the error code, to the static emitAppDetailInfo along with
 * the emitter captured by create. No activity instance is held.
 */
package com.mi.dlabs.vr.thor.app;

import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppDetailInfo;

import io.reactivex.ObservableEmitter;

final class AppDetailInfoActivityDetailInfoFinishCallback implements ApiRequest.FinishCallback {
    /**
     * Set once in the constructor, so each callback instance serves exactly one emitter.
     */
    private final ObservableEmitter emitter;

    private AppDetailInfoActivityDetailInfoFinishCallback(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    private static ApiRequest.FinishCallback of(ObservableEmitter emitter) {
        return new AppDetailInfoActivityDetailInfoFinishCallback(emitter);
    }

    public static ApiRequest.FinishCallback create(ObservableEmitter emitter) {
        return new AppDetailInfoActivityDetailInfoFinishCallback(emitter);
    }

    @Override
    public final void onFinished(Object obj, ApiErrorCode apiErrorCode) {
        AppDetailInfoActivity.emitAppDetailInfo(this.emitter, (VRAppDetailInfo) obj, apiErrorCode);
    }
}
