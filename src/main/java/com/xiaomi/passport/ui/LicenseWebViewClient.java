/*
 * Web client for the license page that reports page completion and load errors back to
 * LicenseActivity. Only the first navigation loads inside the WebView; later links go to an
 * external viewer.
 */
package com.xiaomi.passport.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LicenseWebViewClient extends WebViewClient {
    private LicenseActivity activity;
    /**
     * False until the first URL request passes through shouldOverrideUrlLoading; after that, every
     * link leaves the WebView.
     */
    private boolean firstUrlLoaded;

    LicenseWebViewClient(LicenseActivity activity) {
        this.activity = activity;
    }

    public final void onPageFinished(WebView webView, String str) {
        this.activity.onPageLoaded();
    }

    public final void onReceivedError(WebView webView, int i, String str, String str2) {
        this.activity.onLoadError();
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true stops the WebView from loading the link itself. If no app can open it,
        // the tap does nothing.
        if (this.firstUrlLoaded) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            try {
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }
        this.firstUrlLoaded = true;
        return false;
    }
}
