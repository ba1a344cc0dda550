/*
 * Stand-in for VasSonic's engine (VasSonic is not served by Maven Central): one per process,
 * creating sessions; only the members this app uses.
 */
package com.tencent.sonic.sdk;

/**
 * createInstance makes the process's engine once; getInstance returns it and throws before then.
 */
public class SonicEngine {

    private static SonicEngine instance;

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    /** Makes the engine on the first call; later calls return the existing one. */
    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine();
        }
        return instance;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("no engine yet: create it first");
        }
        return instance;
    }

    /** A new session for the url, or null for an empty url. */
    public synchronized SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        return new SonicSession(url, sessionConfig);
    }
}
