/*
 * Runnable that ManagedDispatcher.dispatch posts to deliver a call's outcome by running
 * dispatchResult on the main handler or the network pool.
 */
package com.mi.dlabs.vr.commonbiz.api;

import com.mi.dlabs.vr.commonbiz.api.code.call.BaseApiCall;

final class FailureCallbackTask implements Runnable {

    private BaseApiCall request;

    FailureCallbackTask(RequestDispatcher.ManagedDispatcher dispatcher, BaseApiCall request) {
        this.request = request;
    }

    @Override
    public final void run() {
        request.dispatchResult();
    }
}
