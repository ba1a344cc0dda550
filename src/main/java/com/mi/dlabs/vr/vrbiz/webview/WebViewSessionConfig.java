/*
 * A Sonic cache interceptor that supplies no cached data: getCacheData returns null for every
 * session.
 */
package com.mi.dlabs.vr.vrbiz.webview;

final class WebViewSessionConfig extends com.tencent.sonic.sdk.SonicCacheInterceptor {
    WebViewSessionConfig(VRWebViewActivity activity, com.tencent.sonic.sdk.SonicCacheInterceptor base) {
        super(null);
    }

    @Override
    public String getCacheData(com.tencent.sonic.sdk.SonicSession session) {
        return null;
    }

}
