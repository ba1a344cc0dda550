/*
 * A stateless singleton source: on each subscription it emits the full list of video download
 * requests from the download request store as one item, then completes. It runs on whatever
 * scheduler the subscriber picks.
 */
package com.mi.dlabs.vr.vrbiz.download.impl;

import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

import io.reactivex.ObservableOnSubscribe;

final class DownloadListSubscriber implements ObservableOnSubscribe {
    private static final DownloadListSubscriber ourInstance = new DownloadListSubscriber();

    private DownloadListSubscriber() {
    }

    public static ObservableOnSubscribe getInstance() {
        return ourInstance;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) {
        // An exception from this query escapes subscribe, and Observable.create routes it to
        // onError.
        emitter.onNext(VRBizManager.getInstance().getDownloadRequestBiz().getAllVideoDownloadRequest());
        emitter.onComplete();
    }
}
