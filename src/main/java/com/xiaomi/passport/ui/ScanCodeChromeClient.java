/*
 * Closes the scan-code web view when the page inside it asks the browser to close its window.
 */
package com.xiaomi.passport.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ScanCodeChromeClient extends WebChromeClient {
    private ScanCodeLoginFragment fragment;

    ScanCodeChromeClient(ScanCodeLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // The base handler runs first, then the fragment's own close.
        super.onCloseWindow(window);
        fragment.closeWebView();
    }
}
