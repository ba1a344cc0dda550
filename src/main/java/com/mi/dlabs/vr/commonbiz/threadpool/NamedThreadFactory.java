/*
 * Creates non-daemon threads named after a pool, such as threadpool-io-1, threadpool-io-2, all
 * with one fixed priority.
 */
package com.mi.dlabs.vr.commonbiz.threadpool;

import java.util.concurrent.ThreadFactory;

final class NamedThreadFactory implements ThreadFactory {
    private String poolName;
    private int priority;
    private int threadCount;

    NamedThreadFactory(String name, int priority) {
        this.poolName = name;
        this.priority = priority;
        this.threadCount = 0;
    }

    @Override
    public final synchronized Thread newThread(Runnable work) {
        this.threadCount++;
        Thread thread = new Thread(work, String.format("threadpool-%s-%d", new Object[]{this.poolName, Integer.valueOf(this.threadCount)}));
        thread.setDaemon(false);
        thread.setPriority(this.priority);
        return thread;
    }
}
