/*
 * Stand-in for Realm's DefaultCompactOnLaunchCallback (Realm is native code, not usable on the
 * JVM): an in-memory store has no file to compact, so it only marks the setting.
 */
package io.realm;

/** Asks for the store to be compacted when opened; nothing to do for the in-memory store. */
public class DefaultCompactOnLaunchCallback {
}
