/*
 * Checks that TaskRunner runs a delayed task no sooner than its delay, and that cancelling a task
 * before it is due stops every copy of it from running. Each test waits on a latch capped at five
 * seconds, so a runner that never runs anything fails instead of hanging.
 */
package com.mi.dlabs.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    @Test
    public void delayedTaskRunsAfterItsDelay() throws Exception {
        TaskRunner runner = new TaskRunner("test");
        CountDownLatch ran = new CountDownLatch(1);
        long start = System.nanoTime();
        // The start time is taken just before scheduling, so the elapsed time must come out at 300
        // ms or more.
        runner.scheduleDelayed(ran::countDown, 300);

        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) >= 300);
    }

    @Test
    public void cancelBeforeTheDelayStopsTheTaskEvenWhenScheduledTwice() throws Exception {
        TaskRunner runner = new TaskRunner("test");
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch later = new CountDownLatch(1);
        Runnable task = runs::incrementAndGet;
        runner.scheduleDelayed(task, 500);
        runner.scheduleDelayed(task, 500);
        // A single cancel for a task scheduled twice; the assertion needs both copies dropped.
        runner.cancel(task);
        // Due 100 ms after the cancelled task, so it serves as a marker that the task's turn has
        // passed.
        runner.scheduleDelayed(later::countDown, 600);

        // One thread runs the tasks in time order, so the task had its turn once the later one ran.
        assertTrue(later.await(5, TimeUnit.SECONDS));
        assertEquals(0, runs.get());
    }
}
