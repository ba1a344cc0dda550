/*
 * Stand-in for Realm's generated PushRequestRecordRealmProxyInterface (Realm is native
 * code, not usable on the JVM): the field getters PushRequestRecord implements.
 */
package io.realm;

/** Getters of PushRequestRecord's stored fields. */
public interface PushRequestRecordRealmProxyInterface {
    String realmGet$key();

    String realmGet$value();
}
