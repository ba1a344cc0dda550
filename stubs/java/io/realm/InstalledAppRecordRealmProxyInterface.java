/*
 * Stand-in for Realm's generated InstalledAppRecordRealmProxyInterface (Realm is native
 * code, not usable on the JVM): the field getters InstalledAppRecord implements.
 */
package io.realm;

/** Getters of InstalledAppRecord's stored fields. */
public interface InstalledAppRecordRealmProxyInterface {
    String realmGet$key();

    String realmGet$deviceId();

    String realmGet$appName();

    String realmGet$pkgName();

    int realmGet$versionCode();

    String realmGet$version();

    String realmGet$thumbnailUrl();

    long realmGet$appId();

    long realmGet$fileSize();

    long realmGet$lastUpdateTime();

    long realmGet$latestUsed();

    double realmGet$price();

    boolean realmGet$preInstalled();
}
