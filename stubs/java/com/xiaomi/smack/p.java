/*
 * Stand-in for the push SDK's wrapping exception (not available here): carries the exception it
 * wraps; only the members this app calls.
 */
package com.xiaomi.smack;

/**
 * An exception that wraps another; a() gives the wrapped one.
 */
public class p extends Exception {

    private static final long serialVersionUID = 1L;

    private final Throwable wrapped;

    public p(Throwable wrapped) {
        super(wrapped);
        this.wrapped = wrapped;
    }

    /** The wrapped exception, or null. */
    public Throwable a() {
        return wrapped;
    }
}
