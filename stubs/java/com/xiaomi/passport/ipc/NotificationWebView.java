/*
 * Stand-in for the passport SDK's notification web view (not available here): shows the
 * notification page an intent names (CommonUtils.buildSignInIntentWithSkip puts it under
 * "notification_url") and reports how the page ends: an address carrying "userId" and
 * "passToken" is a sign-in, one carrying "authToken" a confirmation, the page closing its window
 * a cancel. Only the members this app calls.
 */
package com.xiaomi.passport.ipc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NotificationWebView extends WebView {

    /** The page to show and whether it may ask the user. */
    public static final class NotificationExtra {
        final String url;
        final boolean interactive;

        NotificationExtra(String url, boolean interactive) {
            this.url = url;
            this.interactive = interactive;
        }
    }

    private final NotificationExtra extra;
    private final NotificationHelper.NotificationListener listener;

    NotificationWebView(Context context, NotificationExtra extra, NotificationHelper.NotificationListener listener) {
        super(context);
        this.extra = extra;
        this.listener = listener;
    }

    /** The page the intent names. */
    public static NotificationExtra parseExtra(Intent intent) {
        return new NotificationExtra(intent.getStringExtra("notification_url"),
                intent.getBooleanExtra("notification_interactive", true));
    }

    /** Loads the page; false when there is none to show. */
    @SuppressLint("SetJavaScriptEnabled")
    public boolean prepare() {
        if (extra == null || TextUtils.isEmpty(extra.url)) {
            return false;
        }
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return ended(url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        loadUrl(extra.url);
        return true;
    }

    /** Whether the address ends the page; the listener is told how. */
    boolean ended(String url) {
        Uri uri = Uri.parse(url);
        if (uri.isOpaque() || listener == null) {
            return false;
        }
        String userId = uri.getQueryParameter("userId");
        String passToken = uri.getQueryParameter("passToken");
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(passToken)) {
            listener.onPassToken(userId, passToken);
            return true;
        }
        String authToken = uri.getQueryParameter("authToken");
        if (!TextUtils.isEmpty(authToken)) {
            listener.onNotificationAuth(authToken);
            return true;
        }
        return false;
    }
}
