/*
 * A WebViewClient with the platform default behavior; only the no-argument constructor is
 * declared.
 */
package com.mi.dlabs.vr.vrbiz.webview;

import android.webkit.WebViewClient;

public final class DefaultWebViewClient extends WebViewClient {

    public DefaultWebViewClient() {
        super();
    }
}
