/*
 * Filters messages by level, writes those that pass to logcat under the current tag and copies
 * them to the sink if one is set; it also times named work between startTrace and endTrace. Every
 * public logging method funnels into write. Tag, level and sink are static volatile fields that
 * can be changed from any thread at any time. Open traces live in a shared map guarded by its own
 * lock, and their durations are logged at debug level, so they appear only when the level is 0.
 */
package com.mi.dlabs.component.log;

import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

/**
 * The app's logger: writes to logcat under one tag and copies each message to the LogSink that is
 * set. Level 0 lets debug messages through; the default level 1 starts at info.
 */
public final class Logger {

    /**
     * Levels in ascending severity; a message passes when its level is at least the current level.
     */
    private static final int DEBUG = 0;
    private static final int INFO = 1;
    private static final int WARN = 2;
    private static final int ERROR = 3;

    /**
     * Volatile so a change made on one thread is seen by the next log call on any other.
     */
    private static volatile String tag = "MiVR";
    private static volatile int level = INFO;
    private static volatile LogSink sink;

    /**
     * SparseArray is not thread-safe, so every access locks on it; that lock also guards
     * nextTraceId.
     */
    private static final SparseArray<Pair> traces = new SparseArray<>();
    private static int nextTraceId;

    private static final class Pair {
        final String name;
        final long start;

        Pair(String name, long start) {
            this.name = name;
            this.start = start;
        }
    }

    private Logger() {
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void setLogLevel(int newLevel) {
        level = newLevel;
    }

    public static void setLogger(LogSink logSink) {
        sink = logSink;
    }

    private static void write(int msgLevel, String msg, Throwable tr) {
        // With the default level 1, a debug message (0) returns here; info, warn and error pass.
        if (msgLevel < level) {
            return;
        }
        // With no msg the throwable's text is logged instead, or "null" if both are null.
        String text = msg == null ? String.valueOf(tr) : msg;
        switch (msgLevel) {
            case DEBUG:
                Log.d(tag, text, tr);
                break;
            case INFO:
                Log.i(tag, text, tr);
                break;
            case WARN:
                Log.w(tag, text, tr);
                break;
            // ERROR and any other value go to Log.e.
            default:
                Log.e(tag, text, tr);
                break;
        }
        // Read once into a local so a concurrent setLogger(null) cannot clear it between the check
        // and the call.
        LogSink target = sink;
        if (target != null) {
            if (tr == null) {
                target.log(text);
            } else {
                target.log(text, tr);
            }
        }
    }

    public static void debug(String msg) {
        write(DEBUG, msg, null);
    }

    public static void d(String msg) {
        write(DEBUG, msg, null);
    }

    public static void info(String msg) {
        write(INFO, msg, null);
    }

    public static void i(String msg) {
        write(INFO, msg, null);
    }

    public static void log(String msg) {
        write(INFO, msg, null);
    }

    public static void warn(String msg) {
        write(WARN, msg, null);
    }

    public static void error(String msg) {
        write(ERROR, msg, null);
    }

    public static void error(String msg, Throwable tr) {
        write(ERROR, msg, tr);
    }

    public static void error(Throwable tr) {
        write(ERROR, null, tr);
    }

    public static void logException(Throwable tr) {
        write(ERROR, null, tr);
    }

    public static void logError(Throwable tr) {
        write(ERROR, null, tr);
    }

    /**
     * Starts timing a named piece of work; endTrace with the returned id logs how long it took.
     */
    public static int startTrace(String name) {
        synchronized (traces) {
            // Pre-increment, so the first id is 1 and ids rise by one per trace.
            int id = ++nextTraceId;
            traces.put(id, new Pair(name, SystemClock.elapsedRealtime()));
            return id;
        }
    }

    public static void endTrace(int id) {
        Pair trace;
        synchronized (traces) {
            // Removed at once, so a second endTrace with the same id logs nothing.
            trace = traces.get(id);
            traces.remove(id);
        }
        if (trace != null) {
            // elapsedRealtime is unaffected by wall-clock changes, so the duration stays correct
            // if the clock is reset.
            debug(trace.name + " took " + (SystemClock.elapsedRealtime() - trace.start) + "ms");
        }
    }
}
