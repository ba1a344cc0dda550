/*
 * Stand-in for Realm's generated-proxy interface io.realm.internal.RealmObjectProxy (Realm is
 * native code, not usable on the JVM): the in-memory store makes no proxies, so nothing
 * implements it and the models' instanceof checks are false.
 */
package io.realm.internal;

/** Implemented by managed proxies of model classes. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
