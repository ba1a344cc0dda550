/*
 * Shared durations in milliseconds, derived through TimeUnit: one second is 1000 and five seconds
 * is 5000.
 */
package com.mi.dlabs.vr.vrbiz.constant;

import java.util.concurrent.TimeUnit;

public final class Timeouts {
    public static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1L);

    public static final long FIVE_SECONDS_MILLIS = TimeUnit.SECONDS.toMillis(5L);
}
