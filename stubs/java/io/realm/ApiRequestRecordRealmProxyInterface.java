/*
 * Stand-in for Realm's generated ApiRequestRecordRealmProxyInterface (Realm is native
 * code, not usable on the JVM): the field getters ApiRequestRecord implements.
 */
package io.realm;

/** Getters of ApiRequestRecord's stored fields. */
public interface ApiRequestRecordRealmProxyInterface {
    String realmGet$key();

    String realmGet$value();
}
