/*
 * Stand-in for microlog4android's Logger (not served by Maven Central): hands each message to its
 * appenders in order; only the members this app calls.
 */
package com.google.code.microlog4android;

import com.google.code.microlog4android.appender.Appender;

import java.util.ArrayList;
import java.util.List;

public class Logger {

    private final List<Appender> appenders = new ArrayList<>();

    public synchronized void addAppender(Appender appender) {
        appenders.add(appender);
    }

    public synchronized void removeAllAppenders() {
        appenders.clear();
    }

    public synchronized Appender getAppender(int index) {
        return appenders.get(index);
    }

    public synchronized int getNumberOfAppenders() {
        return appenders.size();
    }

    public synchronized void debug(Object message, Throwable t) {
        for (Appender appender : appenders) {
            appender.doLog(message, t);
        }
    }
}
