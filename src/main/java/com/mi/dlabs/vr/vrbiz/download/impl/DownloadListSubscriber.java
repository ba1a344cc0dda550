package com.mi.dlabs.vr.vrbiz.download.impl;

import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

import io.reactivex.d_2;

/**
 * Holds no state, so one shared instance serves every subscription, and each one rereads all video
 * download requests.
 */
final class DownloadListSubscriber implements d_2 {
    private static final DownloadListSubscriber ourInstance = new DownloadListSubscriber();

    private DownloadListSubscriber() {
    }

    public static d_2 getInstance() {
        return ourInstance;
    }

    @Override
    public final void subscribe$43f8f32(io.reactivex.a_2 emitter) {
        emitter.a(VRBizManager.getInstance().getDownloadRequestBiz().getAllVideoDownloadRequest());
        emitter.g_();
    }
}
