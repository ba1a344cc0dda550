/*
 * Gives work that a thread pool rejects to a second executor supplied at construction, then logs a
 * warning. The pool that did the rejecting is ignored. ThreadPools shares one instance across its
 * io, network and image pools.
 */
package com.mi.dlabs.vr.commonbiz.threadpool;

import com.mi.dlabs.component.log.Logger;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class BackupRejectHandler implements RejectedExecutionHandler {
    private ThreadPoolExecutor backupPool;

    BackupRejectHandler(ThreadPoolExecutor backupPool) {
        this.backupPool = backupPool;
    }

    @Override
    public final void rejectedExecution(Runnable work, ThreadPoolExecutor executor) {
        this.backupPool.execute(work);
        Logger.warn("Thread pool executor: reject work, put into backup pool");
    }
}
