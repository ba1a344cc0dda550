/*
 * Keeps one process-wide current session behind the static setSession and getSession calls. Both
 * calls go through a single eagerly created instance.
 */
package com.xiaomi.passport.data;

public final class SessionManager {
    private static SessionManager instance = new SessionManager();

    private static synchronized SessionManager getInstance() {
        SessionManager sessionManager;
        synchronized (SessionManager.class) {
            sessionManager = instance;
        }
        return sessionManager;
    }

    /**
     * Marked volatile so that a session set on one thread is seen by readers on other threads.
     * setSession replaces the whole reference, and passing null clears it.
     */
    private volatile SessionInfo session;

    private SessionManager() {
    }

    public static void setSession(SessionInfo sessionInfo) {
        getInstance().session = sessionInfo;
    }

    public static SessionInfo getSession() {
        return getInstance().session;
    }
}
