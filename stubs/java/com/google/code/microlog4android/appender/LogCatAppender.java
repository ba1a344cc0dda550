/*
 * Stand-in for microlog4android's LogCatAppender (not served by Maven Central): writes to logcat.
 */
package com.google.code.microlog4android.appender;

import android.util.Log;

public class LogCatAppender implements Appender {

    @Override
    public void open() {
    }

    @Override
    public void doLog(Object message, Throwable t) {
        Log.d("Microlog", String.valueOf(message), t);
    }

    @Override
    public void close() {
    }
}
