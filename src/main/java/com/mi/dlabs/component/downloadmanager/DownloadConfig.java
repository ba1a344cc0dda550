package com.mi.dlabs.component.downloadmanager;

import android.net.Uri;

/**
 * Process-wide settings of the download library, set once at start-up before any
 * {@link DownloadManager} is used: the authority under which the app declares
 * {@link DownloadProvider}, and the small icon of the progress notifications.
 */
public final class DownloadConfig {

    private static volatile String sAuthority;
    private static volatile int sNotificationIcon;

    private DownloadConfig() {
    }

    /**
     * Must equal the android:authorities of the DownloadProvider entry in the manifest.
     */
    public static void setAuthority(String authority) {
        sAuthority = authority;
    }

    /**
     * Drawable resource for the notifications; with none set (0) no notification is shown.
     */
    public static void setNotificationIcon(int iconResId) {
        sNotificationIcon = iconResId;
    }

    static int getNotificationIcon() {
        return sNotificationIcon;
    }

    /**
     * content://authority/my_downloads, the table of all downloads.
     */
    static Uri getContentUri() {
        return Uri.parse("content://" + sAuthority + "/" + Downloads.PATH);
    }
}
