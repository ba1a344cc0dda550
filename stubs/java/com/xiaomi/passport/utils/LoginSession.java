/*
 * Stand-in for the passport SDK's login session (not available here): a password sign-in starts a
 * new session, with an id of its own and its start time; only the members this app calls.
 */
package com.xiaomi.passport.utils;

import java.util.UUID;

public final class LoginSession {

    private static String id;
    private static long startedAt;

    private LoginSession() {
    }

    public static synchronized void begin() {
        id = UUID.randomUUID().toString();
        startedAt = System.currentTimeMillis();
    }
}
