/*
 * Process-wide store for cached strings keyed by url, backed by its own Realm file. Each public
 * method opens a Realm instance from the shared configuration and closes it before returning, so
 * callers never hold a Realm. saveEntry upserts one CacheEntry inside a transaction, while
 * getValue and getTimestamp look the row up by url.
 */
package com.mi.dlabs.vr.commonbiz.api.cache;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.realm.CommonBizRealmModule;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class CacheManager {

    /**
     * Holder idiom: the instance, and with it the Realm setup, is created on the first getInstance
     * call, and class initialisation keeps it to one.
     */
    static final class SingletonHolder {
        public static CacheManager INSTANCE = new CacheManager();
    }

    private RealmConfiguration realm;

    private CacheManager() {
        // Realm must be initialised with a context before a configuration can be built.
        Realm.init(AppContextHolder.getContext());
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder()
                .name("com_mi_dlabs_vr_cache.realm")
                .modules(new CommonBizRealmModule(), new Object[0]);
        realm = builder.build();
    }

    public static CacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public final boolean saveEntry(String url, String value, long timestamp) {
        // Only failures while building and writing the entry return false; a failure opening the
        // Realm itself propagates to the caller.
        try (Realm realm1 = Realm.getInstance(realm)) {
            try {
                CacheEntry entry = new CacheEntry();
                entry.setUrl(url);
                entry.setTimestamp(timestamp);
                entry.setValue(value);
                realm1.executeTransaction(CacheWriteTransaction.create(entry));
            } catch (Exception e) {
                return false; //simply return false.
            }
            return true;
        }
    }

    public final String getValue(String url) {
        try (Realm realm1 = Realm.getInstance(realm)) {
            CacheEntry entry = realm1.where(CacheEntry.class)
                    .equalTo("url", url)
                    .findFirst();
            // The value is read before the try block closes the Realm. A missing row gives null
            // here, and 0 in getTimestamp.
            if (entry != null) {
                return entry.realmGet$value();
            }
        }
        return null;
    }

    public final long getTimestamp(String url) {
        try (Realm realm1 = Realm.getInstance(realm)) {
            CacheEntry entry = realm1.where(CacheEntry.class)
                    .equalTo("url", url)
                    .findFirst();
            if (entry != null) {
                return entry.realmGet$timestamp();
            }
        }
        return 0;
    }

}
