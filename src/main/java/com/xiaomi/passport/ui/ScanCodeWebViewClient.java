/*
 * Closes the scan-code web view when the page navigates to a URL that carries the "#closewebview"
 * marker.
 */
package com.xiaomi.passport.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ScanCodeWebViewClient extends WebViewClient {
    private ScanCodeLoginFragment fragment;

    ScanCodeWebViewClient(ScanCodeLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Both page start and page finish check for the marker, so the view closes as soon as
        // either callback sees it. For a single load, closeWebView can be reached from both.
        if(url.contains("#closewebview")){
            fragment.closeWebView();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if(url.contains("#closewebview")){
            fragment.closeWebView();
        }
    }
}
