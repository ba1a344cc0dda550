/*
 * Stand-in for the passport SDK's notification-request helper (not available here): puts the
 * request into an Intent as plain extras; only the members this app calls.
 */
package com.xiaomi.passport.d;

import android.content.Intent;

public final class k {

    private k() {
    }

    /**
     * Puts the request into the intent: the url under "notification_url" and the interactive
     * flag under "notification_interactive".
     */
    public static void a(Intent intent, a_2 request) {
        intent.putExtra("notification_url", request.url);
        intent.putExtra("notification_interactive", request.interactive);
    }

    /** A notification page to show: its url and whether it may ask the user. */
    public static final class a_2 {

        final String url;
        final boolean interactive;

        public a_2(String url, boolean interactive) {
            this.url = url;
            this.interactive = interactive;
        }
    }
}
