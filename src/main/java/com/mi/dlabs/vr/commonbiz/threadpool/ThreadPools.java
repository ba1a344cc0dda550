/*
 * Lazily builds three bounded pools for io, network and image work, plus a one-thread backup pool,
 * the first time any entry point needs them. When a pool's queue and thread limit are both full, a
 * shared BackupRejectHandler moves the overflow to the backup pool instead of failing it. The
 * executeOn methods run AsyncTasks on the io or network pool. The submit methods queue Runnables
 * and return their Future, or null on any exception.
 */
package com.mi.dlabs.vr.commonbiz.threadpool;

import android.os.AsyncTask;
import android.os.Build;

import com.mi.dlabs.component.log.Logger;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {
    private static final int IO_POOL = 0;
    private static final int IO_TASK_BUFFER_SIZE = 4;
    private static final int IMAGE_POOL = 2;
    private static final int IMAGE_TASK_BUFFER_SIZE = 8;
    private static final int MIN_THREAD = 1;
    private static final int NETWORK_POOL = 1;
    private static final int NETWORK_TASK_BUFFER_SIZE = 16;
    private static final int POOL_CNT = 3;
    private static final int THREAD_PRIORITY = 5;
    private static boolean initialized = false;
    /**
     * Indexed by IO_POOL (0), NETWORK_POOL (1) and IMAGE_POOL (2); filled only by
     * ensureInitialized.
     */
    private static ThreadPoolExecutor[] pools = new ThreadPoolExecutor[POOL_CNT];

    /**
     * Synchronized on the class, so concurrent first callers build the pools once. The initialized
     * flag is set only after all three slots are filled.
     */
    private static synchronized void ensureInitialized() {
        if (!initialized) {
            // One thread with an unbounded queue, so the backup pool queues whatever it is given.
            // allowCoreThreadTimeOut lets that thread end after 15 idle seconds.
            ThreadPoolExecutor backupPool = new ThreadPoolExecutor(MIN_THREAD, MIN_THREAD, 15, TimeUnit.SECONDS, new LinkedBlockingQueue(), newThreadFactory("backup", THREAD_PRIORITY));
            backupPool.allowCoreThreadTimeOut(true);
            BackupRejectHandler rejectHandler = new BackupRejectHandler(backupPool);
            // result is not used
            Runtime.getRuntime().availableProcessors();
            // A ThreadPoolExecutor with a bounded queue adds threads beyond the core count only
            // after the queue is full. Here that means 4 running, then 4 queued, then up to 8
            // running, so the 13th task in flight goes to the backup pool. The 4 core io threads
            // never time out; only the extra ones end after 120 idle seconds.
            pools[IO_POOL] = new ThreadPoolExecutor(4, 8, 120, TimeUnit.SECONDS, new LinkedBlockingQueue(IO_TASK_BUFFER_SIZE), newThreadFactory("io", THREAD_PRIORITY), rejectHandler);
            // With 8 threads and 16 queue slots, the 25th task in flight overflows to the backup
            // pool. All 8 threads may end after 60 idle seconds.
            pools[NETWORK_POOL] = new ThreadPoolExecutor(8, 8, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(NETWORK_TASK_BUFFER_SIZE), newThreadFactory("network", THREAD_PRIORITY), rejectHandler);
            pools[NETWORK_POOL].allowCoreThreadTimeOut(true);
            // With 4 threads and 8 queue slots, the 13th task in flight overflows to the backup
            // pool.
            pools[IMAGE_POOL] = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(IMAGE_TASK_BUFFER_SIZE), newThreadFactory("image", THREAD_PRIORITY), rejectHandler);
            pools[IMAGE_POOL].allowCoreThreadTimeOut(true);
            initialized = true;
        }
    }

    /**
     * Every factory built here gives its threads THREAD_PRIORITY (5).
     */
    private static ThreadFactory newThreadFactory(String name, int priority) {
        return new NamedThreadFactory(name, THREAD_PRIORITY);
    }

    private static ThreadPoolExecutor getIoPool() {
        ensureInitialized();
        return pools[IO_POOL];
    }

    private static ThreadPoolExecutor getNetworkPool() {
        ensureInitialized();
        return pools[NETWORK_POOL];
    }

    /**
     * On API 11 and above, the task runs on the network pool. On older systems it falls back to
     * AsyncTask's own execute. A rejection is only logged, so the task silently never runs.
     * Running the same AsyncTask twice throws IllegalStateException, which is not caught here.
     */
    public static <Params, Progress, Result> void executeOnNetwork(AsyncTask<Params, Progress, Result> task, Params... params) {
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(getNetworkPool(), params);
            } else {
                task.execute(params);
            }
        } catch (RejectedExecutionException e) {
            Logger.warn("async task pool full");
        }
    }

    /**
     * Same as executeOnNetwork, but uses the io pool.
     */
    public static <Params, Progress, Result> void executeOnIo(AsyncTask<Params, Progress, Result> task, Params... params) {
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                task.executeOnExecutor(getIoPool(), params);
            } else {
                task.execute(params);
            }
        } catch (RejectedExecutionException e) {
            Logger.warn("async task pool full");
        }
    }

    /**
     * Any failure, including a RejectedExecutionException raised by the backup pool, is logged and
     * turned into null. Callers must check for null before calling get or cancel.
     */
    public static Future<?> submitIo(Runnable work) {
        try {
            return getIoPool().submit(work);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    public static Future<?> submitNetwork(Runnable work) {
        try {
            return getNetworkPool().submit(work);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * The image pool has no getter, so this method initializes the pools itself before indexing
     * the array.
     */
    public static Future<?> submitImage(Runnable work) {
        try {
            ensureInitialized();
            return pools[IMAGE_POOL].submit(work);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }
}
