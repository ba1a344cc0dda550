/*
 * Stand-in for the passport SDK's notification web view builder (not available here); only the
 * members this app calls.
 */
package com.xiaomi.passport.ipc;

import android.content.Context;

public class NotificationWebViewBuilder {

    private Context context;
    private NotificationWebView.NotificationExtra extra;
    private NotificationHelper.NotificationListener listener;

    public NotificationWebViewBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public NotificationWebViewBuilder setExtra(NotificationWebView.NotificationExtra extra) {
        this.extra = extra;
        return this;
    }

    public NotificationWebViewBuilder setListener(NotificationHelper.NotificationListener listener) {
        this.listener = listener;
        return this;
    }

    public NotificationWebView build() {
        return new NotificationWebView(context, extra, listener);
    }
}
