/*
 * Runnable that RequestDispatcher.dispatch posts to deliver a call's outcome by running
 * dispatchResult on the main looper or the network pool.
 */
package com.mi.dlabs.vr.commonbiz.api;

import com.mi.dlabs.vr.commonbiz.api.code.call.BaseApiCall;

final class RequestCallbackTask implements Runnable {

    private BaseApiCall request;

    RequestCallbackTask(RequestDispatcher dispatcher, BaseApiCall request) {
        this.request = request;
    }

    @Override
    public final void run() {
        request.dispatchResult();
    }
}
