package com.mi.dlabs.vr.commonbiz.api.cache;

import io.realm.r;

final class CacheWriteTransaction {

    public static r.a_2 create(final CacheEntry entry) {
        return new r.a_2() {
            @Override
            public void a(r realm) {
                realm.a(entry);
            }
        };
    }
}
