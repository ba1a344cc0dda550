/*
 * Stand-in for Realm's RealmObject (Realm is native code, not usable on the JVM): the base class
 * of this app's stored models.
 */
package io.realm;

/** Base class of stored models; its subclasses' instance fields are what the store keeps. */
public abstract class RealmObject implements RealmModel {
}
