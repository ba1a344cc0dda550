/*
 * Holds the settings for one notification with defaults: the app's notification icon, no title or
 * text, zero flags and defaults, and an activity PendingIntent wrapping an empty Intent with
 * request code 0 and FLAG_UPDATE_CURRENT. All fields are public for callers to overwrite.
 */
package com.mi.dlabs.vr.vrbiz.manager;

import android.app.PendingIntent;
import android.content.Intent;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.thor.R;

public final class NotificationConfig {
    public int icon;
    public CharSequence title;
    public CharSequence text;
    public int flags;
    public PendingIntent contentIntent;
    public int defaults;

    public NotificationConfig() {
        this.icon = R.drawable.notification_icon;
        this.title = null;
        this.text = null;
        Intent notificationIntent = new Intent();
        this.flags = 0;
        this.defaults = 0;
        // Needs AppContextHolder to already hold a context when the config is constructed.
        this.contentIntent = PendingIntent.getActivity(AppContextHolder.getContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
