package com.mi.dlabs.base.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs tasks on background threads of its own, now or after a delay; a delayed task can be
 * cancelled until it starts.
 */
public class TaskRunner {

    /**
     * A unit of background work.
     */
    public static abstract class Task implements Runnable {
    }

    private final ScheduledThreadPoolExecutor executor;

    private final Map<Runnable, Future<?>> delayed = new ConcurrentHashMap<>();

    public TaskRunner(String name) {
        this(name, 1);
    }

    public TaskRunner(String name, int threads) {
        AtomicInteger count = new AtomicInteger();
        executor = new ScheduledThreadPoolExecutor(threads, r -> {
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        executor.setRemoveOnCancelPolicy(true);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /**
     * Scheduling a task that is still pending replaces its earlier run.
     */
    public void scheduleDelayed(Runnable task, long delayMillis) {
        cancel(task);
        AtomicReference<Future<?>> own = new AtomicReference<>();
        own.set(executor.schedule(() -> {
            delayed.remove(task, own.get());
            task.run();
        }, delayMillis, TimeUnit.MILLISECONDS));
        delayed.put(task, own.get());
    }

    public void cancel(Runnable task) {
        Future<?> future = delayed.remove(task);
        if (future != null) {
            future.cancel(false);
        }
    }
}
