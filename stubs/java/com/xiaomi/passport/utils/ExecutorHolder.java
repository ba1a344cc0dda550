/*
 * Stand-in for the passport SDK's executor holder (not available here): the pool the passport
 * tasks run on; only the members this app calls.
 */
package com.xiaomi.passport.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "passport-task");
        t.setDaemon(true);
        return t;
    });

    private ExecutorHolder() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
