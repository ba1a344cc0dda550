/*
 * Stand-in for Realm's generated CacheEntryRealmProxyInterface (Realm is native
 * code, not usable on the JVM): the field getters CacheEntry implements.
 */
package io.realm;

/** Getters of CacheEntry's stored fields. */
public interface CacheEntryRealmProxyInterface {
    String realmGet$url();

    String realmGet$value();

    long realmGet$timestamp();
}
