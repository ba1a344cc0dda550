/*
 * Wraps one CacheEntry in a Realm transaction that upserts it, replacing any stored row with the
 * same url.
 */
package com.mi.dlabs.vr.commonbiz.api.cache;

import io.realm.Realm;

final class CacheWriteTransaction {

    public static Realm.Transaction create(final CacheEntry entry) {
        return new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(entry);
            }
        };
    }
}
