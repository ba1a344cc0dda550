/*
 * Log sink that queues timestamped messages and writes them from one background task runner. log()
 * adds each message to a shared static queue and schedules a LogFlushTask, which writes the queue
 * to a daily file. init() must run first: it sets the log directory, configures the logger from a
 * raw resource, creates the runner and queues a LogCleanupTask that deletes old files. State is
 * static, so every instance shares the queue, logger and runner.
 */
package com.mi.dlabs.vr.commonbiz.logging;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.mi.dlabs.base.task.TaskRunner;
import com.mi.dlabs.component.log.LogSink;
import com.mi.dlabs.vr.thor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class LogManager
        implements LogSink {
    static String logDirectory;
    static Logger logger;
    static SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Synchronized because log() adds from the caller's thread while flush tasks remove on the
     * runner's thread.
     */
    static List<Pair<String, Throwable>> pendingEntries = Collections.synchronizedList(new ArrayList());
    /**
     * Read by OldLogFilter; stays 2 until init sets it to 4.
     */
    static int retentionDays = 2;
    /**
     * SimpleDateFormat is not thread-safe, so formatting locks on this instance.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss aaa");
    private static TaskRunner executor;
    private Context appContext;
    String tag;

    public LogManager() {
    }

    @Override
    public final void log(String logMsg){
    try{
        // Every message is prefixed with the calling process id.
        log("[Process:" + android.os.Process.myPid() + "]" + logMsg, null);
    }catch (OutOfMemoryError oom){
        Log.e(tag,"log oom");
    }
    }

    public static String getLogDirectory() {
        return logDirectory;
    }

    @Override
    public final void log(String logMsg, Throwable tr) {
        // Before init creates the runner, messages are dropped without being queued.
        if (executor == null) {
            return;
        }
        String time;
        synchronized (timeFormat) {
            time = timeFormat.format(new Date());
        }
        // The time string and the message are joined by one space, so a message "x" becomes
        // "<MM-dd HH:mm:ss aaa time> x".
        Pair pair = new Pair(String.format("%1$s %2$s", new Object[]{time, logMsg}), tr);
        pendingEntries.add(pair);
        // One flush task is scheduled per message; the queue lets one task write many entries in a
        // single file open.
        executor.execute(new LogFlushTask(this));
    }

    public final void init(Context context, String logCacheDir, int logLevel, String TAG) {
        appContext = context.getApplicationContext();
        logDirectory = logCacheDir;

        // Logger configuration comes from the microlog raw resource; LogFlushTask depends on its
        // first appender being a file appender.
        PropertyConfigurator.getConfigurator(appContext).configure(R.raw.microlog);

        logger = LoggerFactory.getLogger();
        executor = new TaskRunner("VRLogger");

        // With a retention of 4, OldLogFilter deletes files dated more than four days away from
        // now.
        retentionDays = 4;
        tag = TAG;
        executor.execute(new LogCleanupTask(this));
    }
}
