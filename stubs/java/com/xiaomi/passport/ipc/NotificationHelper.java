/*
 * Stand-in for the passport SDK's notification-page helper (not available here): what a
 * notification page reports when it ends; only the members this app uses.
 */
package com.xiaomi.passport.ipc;

public final class NotificationHelper {

    private NotificationHelper() {
    }

    /** Told how the notification page ended. */
    public interface NotificationListener {

        /** The page signed the user in and handed over the user id and a pass token. */
        void onPassToken(String userId, String passToken);

        /** The page confirmed the user and handed over an auth token. */
        void onNotificationAuth(String authToken);

        /** The page was closed without an answer. */
        void onCancel();
    }
}
