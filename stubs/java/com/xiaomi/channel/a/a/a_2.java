/*
 * Stand-in for the push SDK's notification-permission state (not available here): the three
 * states CommonUtils.getPostNotificationPermission reports; only the members this app calls.
 */
package com.xiaomi.channel.a.a;

/**
 * Whether the app may post notifications. a() is the value CommonUtils.getNetworkFlags adds to
 * its flags, in the two low bits below the power-connected bit (4).
 */
public enum a_2 {
    UNKNOWN(0),
    ALLOWED(1),
    NOT_ALLOWED(2);

    private final int value;

    a_2(int value) {
        this.value = value;
    }

    public int a() {
        return value;
    }
}
