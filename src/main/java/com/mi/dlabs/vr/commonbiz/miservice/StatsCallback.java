/*
 * Records an API call's outcome in statistics. onResponse passes the response, which may be null,
 * to a StatsRunnable on the shared task runner. That task reads the log tag and the success and
 * failure keys kept here, which is why the fields are package-private.
 */
package com.mi.dlabs.vr.commonbiz.miservice;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.commonbiz.api.request.ResponseCallback;

public final class StatsCallback implements ResponseCallback {
    String logTag;
    String successKey;
    String failureKey;

    public StatsCallback(String logTag, String successKey, String failureKey) {
        this.logTag = logTag;
        this.successKey = successKey;
        this.failureKey = failureKey;
    }

    @Override
    public final void onResponse(VRBaseResponse response) {
        AppContextHolder.getTaskRunner().execute(new StatsRunnable(this, response));
    }

}
