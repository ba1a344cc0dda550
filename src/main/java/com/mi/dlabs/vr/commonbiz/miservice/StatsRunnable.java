/*
 * Background task that logs one API response and counts it as a success or a failure, using the
 * keys held by its StatsCallback. An empty tag or key skips only that one log line or record.
 */
package com.mi.dlabs.vr.commonbiz.miservice;

import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

final class StatsRunnable extends TaskRunner.Task {
    private StatsCallback callback;
    private VRBaseResponse response;

    StatsRunnable(StatsCallback callback, VRBaseResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public final void run() {
        if (this.response != null) {
            // The raw JSON is logged only when both the tag and the body are non-empty.
            if (!TextUtils.isEmpty(this.callback.logTag) && !TextUtils.isEmpty(this.response.originalJsonStr)) {
                Logger.info(this.callback.logTag + " result is: " + this.response.originalJsonStr);
            }

            // A non-null response is counted under exactly one key, chosen by isSuccess.
            if (this.response.isSuccess()) {
                if (!TextUtils.isEmpty(this.callback.successKey)) {
                    StatisticsHelper.recordEvent("category_stat_api", this.callback.successKey);
                }
            } else if (!TextUtils.isEmpty(this.callback.failureKey)) {
                StatisticsHelper.recordEvent("category_stat_api", this.callback.failureKey);
            }

        } else {
            if (!TextUtils.isEmpty(this.callback.logTag)) {
                Logger.info(this.callback.logTag + " failed");
            }

            // a missing response only counts as an API failure while the network is up
            if (!TextUtils.isEmpty(this.callback.failureKey) && CommonUtils.isNetworkAvailable(AppContextHolder.getContext())) {
                StatisticsHelper.recordEvent("category_stat_api", this.callback.failureKey);
            }

        }
    }
}
