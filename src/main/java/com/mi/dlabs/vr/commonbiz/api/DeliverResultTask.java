/*
 * Runnable that hands a cache-loaded response to its request. When the request reports
 * isCacheAvailable, it also queues a RedispatchTask on the network pool, so the request is sent to
 * the server after the cached result.
 */
package com.mi.dlabs.vr.commonbiz.api;

import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.threadpool.ThreadPools;

final class DeliverResultTask implements Runnable {
    final ApiRequest request;
    final RequestDispatcher dispatcher;
    private VRBaseResponse response;

    DeliverResultTask(RequestDispatcher dispatcher, ApiRequest request, VRBaseResponse response) {
        this.dispatcher = dispatcher;
        this.request = request;
        this.response = response;
    }

    @Override
    public final void run() {
        request.deliverResponse(response, true);

        if (request.isCacheAvailable()) {
            RedispatchTask task = new RedispatchTask(this);
            ThreadPools.submitNetwork(task);
        }
    }
}
