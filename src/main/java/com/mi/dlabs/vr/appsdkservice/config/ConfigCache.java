/*
 * Holds string settings in one process-wide ConcurrentHashMap; put quietly drops any pair whose
 * key or value is null or empty.
 */
package com.mi.dlabs.vr.appsdkservice.config;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigCache {

    private static final Map<String, String> cache = new ConcurrentHashMap<>(32);

    public static void put(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        cache.put(key, value);
    }

}
