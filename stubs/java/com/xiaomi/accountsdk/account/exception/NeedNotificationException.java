/*
 * Stand-in for the account SDK's notification-needed error (not available here); only the members
 * this app calls.
 */
package com.xiaomi.accountsdk.account.exception;

/**
 * The sign-in needs the user to open the page at getNotificationUrl().
 */
public class NeedNotificationException extends Exception {

    private final String notificationUrl;

    public NeedNotificationException(String notificationUrl) {
        super("notification needed");
        this.notificationUrl = notificationUrl;
    }

    public String getNotificationUrl() {
        return notificationUrl;
    }
}
