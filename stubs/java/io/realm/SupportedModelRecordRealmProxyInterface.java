/*
 * Stand-in for Realm's generated SupportedModelRecordRealmProxyInterface (Realm is native
 * code, not usable on the JVM): the field getters SupportedModelRecord implements.
 */
package io.realm;

/** Getters of SupportedModelRecord's stored fields. */
public interface SupportedModelRecordRealmProxyInterface {
    String realmGet$type();

    String realmGet$value();
}
