/*
 * Lets a Sonic session drive a WebView: each load request the session makes is forwarded to the
 * WebView given through setWebView, which must be set before the session loads anything.
 */
package com.mi.dlabs.vr.vrbiz.webview;

import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

public final class WebViewSessionClient extends SonicSessionClient {
    private WebView webView;

    public final void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void loadUrl(String url, Bundle extraData) {
        // The extra data bundle is ignored.
        webView.loadUrl(url);
    }

    @Override
    public final void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
