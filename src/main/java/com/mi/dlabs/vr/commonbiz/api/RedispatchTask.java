/*
 * Runnable that re-sends a DeliverResultTask's request through that task's RequestDispatcher once
 * the cached response has been delivered.
 */
package com.mi.dlabs.vr.commonbiz.api;

final class RedispatchTask implements Runnable {
    private DeliverResultTask task;

    RedispatchTask(DeliverResultTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.dispatcher.dispatch(task.request);
    }
}
