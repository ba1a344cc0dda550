/*
 * Stand-in for Realm's RealmModel (Realm is native code, not usable on the JVM): the marker of
 * classes the in-memory store holds.
 */
package io.realm;

/** Marks a class whose objects can be stored. */
public interface RealmModel {
}
