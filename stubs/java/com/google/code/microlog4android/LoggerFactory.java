/*
 * Stand-in for microlog4android's LoggerFactory (not served by Maven Central): hands out the one
 * root logger that PropertyConfigurator sets up.
 */
package com.google.code.microlog4android;

public final class LoggerFactory {

    private static final Logger ROOT = new Logger();

    private LoggerFactory() {
    }

    public static Logger getLogger() {
        return ROOT;
    }
}
