/*
 * Wraps a QueryCallback so a null one is skipped, letting DeviceInfoQueryCallback hand the
 * caller's callback to the follow-up query without its own null check.
 */
package com.mi.dlabs.vr.vrbiz.channel;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelResponse;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery.QueryCallback;

final class NullSafeCallback implements QueryCallback {
    private final QueryCallback callback;

    private NullSafeCallback(QueryCallback callback){
        this.callback = callback;
    }

    public static QueryCallback wrap(QueryCallback callback) {
        return new NullSafeCallback(callback);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onQueryFinished(boolean queryOK, VRChannelResponse vrChannelResponse, VRChannelUpStreamValue resSimpleBaseModel) {

        // The model is forwarded without a type check; it has whatever type the follow-up query
        // parsed into.
        if (callback != null) {
            callback.onQueryFinished(queryOK, vrChannelResponse, resSimpleBaseModel);
        }
    }
}
