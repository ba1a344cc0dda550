/*
 * Stand-in for microlog4android's Appender (not served by Maven Central): where a logger writes.
 */
package com.google.code.microlog4android.appender;

import java.io.IOException;

public interface Appender {

    void open() throws IOException;

    void doLog(Object message, Throwable t);

    void close() throws IOException;
}
