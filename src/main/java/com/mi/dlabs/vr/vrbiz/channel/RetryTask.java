/*
 * Runs one delayed retry of a polling query on its own thread. It sleeps, then calls doQueryData
 * for the next attempt with no command and no deliver key, so only the query key is polled.
 */
package com.mi.dlabs.vr.vrbiz.channel;

import com.mi.dlabs.vr.vrbiz.channel.IronmanChannelQuery.QueryCallback;

final class RetryTask implements Runnable {
    private final long delay;
    private final String deviceId;
    /**
     * The query key, passed on as doQueryData's requestKey.
     */
    private final String cmd;
    /**
     * RetryCallback fills this with its startTime, so it carries the query's start time and is
     * passed as doQueryData's createTime. delay is passed on as the retry interval.
     */
    private final long retryDelay;
    private final int maxTimes;
    private final Class valueClass;
    private final QueryCallback callback;
    private final int attempt;

    private RetryTask(long delay, String deviceId, String cmd, long retryDelay, int maxTimes, Class valueClass, QueryCallback callback, int attempt) {
        this.delay = delay;
        this.deviceId = deviceId;
        this.cmd = cmd;
        this.retryDelay = retryDelay;
        this.maxTimes = maxTimes;
        this.valueClass = valueClass;
        this.callback = callback;
        this.attempt = attempt;
    }

    public static Runnable create(
            final long delay, final String deviceId, final String cmd, final long retryDelay, final int maxTimes, final Class clazz,
            final QueryCallback callback, final int attempt) {
        return new RetryTask(delay, deviceId, cmd, retryDelay, maxTimes, clazz, callback, attempt);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        try {
            // An interrupted sleep is ignored and the retry goes ahead at once.
            Thread.sleep(delay);
        } catch (Exception e) {
        }
        IronmanChannelQuery.doQueryData(deviceId, null, null, cmd, retryDelay, delay, maxTimes, valueClass, callback, attempt + 1);
    }
}
