/*
 * A Sonic connection interceptor that gives every session an AssetStreamSession, so page content
 * comes from the bundled asset instead of the network. It holds a strong reference to the
 * activity, which each connection keeps only weakly.
 */
package com.mi.dlabs.vr.vrbiz.webview;

import android.content.Intent;

import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConnection;
import com.tencent.sonic.sdk.SonicSessionConnectionInterceptor;

final class WebViewSessionFactory extends SonicSessionConnectionInterceptor {
    private VRWebViewActivity activity;

    WebViewSessionFactory(VRWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final SonicSessionConnection getConnection(SonicSession session, Intent intent) {
        return new VRWebViewActivity.AssetStreamSession(activity, session, intent);
    }
}
