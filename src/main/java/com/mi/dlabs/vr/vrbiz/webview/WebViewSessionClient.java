package com.mi.dlabs.vr.vrbiz.webview;

import android.webkit.WebView;

import com.tencent.b.a.t;

public final class WebViewSessionClient extends t {
    private WebView webView;

    public final void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final void a(String url) {
        webView.loadUrl(url);
    }

    @Override
    public final void a(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
