package com.mi.dlabs.vr.commonbiz.api.cache;

import com.mi.dlabs.base.context.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.realm.CommonBizRealmModule;

import io.realm.r;
import io.realm.u;

public class CacheManager {

    static final class SingletonHolder {
        public static CacheManager INSTANCE = new CacheManager();
    }

    private u realm;

    private CacheManager() {
        r.a(AppContextHolder.getAppContext());
        u.a_2 builder = new u.a_2()
                .a("com_mi_dlabs_vr_cache.realm")
                .a(new CommonBizRealmModule(), new Object[0]);
        realm = builder.a();
    }

    public static CacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public final boolean saveEntry(String url, String value, long timestamp) {
        try (r realm1 = r.a(realm)) {
            try {
                CacheEntry entry = new CacheEntry();
                entry.setUrl(url);
                entry.setTimestamp(timestamp);
                entry.setValue(value);
                realm1.a(CacheWriteTransaction.create(entry));
            } catch (Exception e) {
                return false; //simply return false.
            }
            return true;
        }
    }

    public final String getValue(String url) {
        try (r realm1 = r.a(realm)) {
            CacheEntry entry = realm1.a(CacheEntry.class)
                    .a("url", url)
                    .b();
            if (entry != null) {
                return entry.b();
            }
        }
        return null;
    }

    public final long getTimestamp(String url) {
        try (r realm1 = r.a(realm)) {
            CacheEntry entry = realm1.a(CacheEntry.class)
                    .a("url", url)
                    .b();
            if (entry != null) {
                return entry.j_();
            }
        }
        return 0;
    }

}
