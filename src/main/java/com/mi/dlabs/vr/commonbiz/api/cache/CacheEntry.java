package com.mi.dlabs.vr.commonbiz.api.cache;

import io.realm.aj;
import io.realm.internal.m;
import io.realm.y;

/**
 * Cache entry.
 */
public class CacheEntry extends y implements aj {

    private String url;

    private String value;

    private long timestamp;

    public CacheEntry() {
        if (this instanceof m) {
            ((m) this).c();
        }
    }

    @Override
    public String a() {
        return url;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String b() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public long j_() {
        return this.timestamp;
    }
}
