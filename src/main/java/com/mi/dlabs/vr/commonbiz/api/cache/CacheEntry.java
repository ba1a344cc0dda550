/*
 * Realm-persisted cache record: one row per url holding a cached string value and a
 * caller-supplied timestamp. CacheManager fills rows through the setters and reads them back
 * through the realmGet$ accessors, which return the stored fields.
 */
package com.mi.dlabs.vr.commonbiz.api.cache;

import io.realm.CacheEntryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Cache entry.
 */
public class CacheEntry extends RealmObject implements CacheEntryRealmProxyInterface {

    /**
     * Primary key, so an upsert with a url that is already stored replaces that row instead of
     * adding a second one.
     */
    @PrimaryKey
    private String url;

    private String value;

    private long timestamp;

    public CacheEntry() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public long realmGet$timestamp() {
        return this.timestamp;
    }
}
