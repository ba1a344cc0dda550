package com.mi.dlabs.component.log;

/**
 * Where Logger copies each message it lets through, besides logcat (for example a log file).
 */
public interface LogSink {

    void log(String msg);

    void log(String msg, Throwable tr);
}
