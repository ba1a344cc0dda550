/*
 * Stores values in a tree of nested string-keyed maps reached by dot-separated paths, so "a.b.c"
 * names key c in the map under b in the map under a. set walks the path and creates missing inner
 * maps, and get walks the same path to read the value back. Neither method throws: get reports
 * failure as null and set as false.
 */
package com.mi.dlabs.vr.bridgeforunity.data.marshal;

import java.util.HashMap;
import java.util.Map;

public class MarshalDataMap {
    private Map<String, Object> map = new HashMap<>();

    /**
     * Returns null when any key on the path is absent, when an inner segment holds a non-map, or
     * when key is null, because the split then throws and the catch handles it.
     */
    public Object get(String key) {
        MarshalDataMap tmp = this;

        try {
            String[] keys = key.split("\\.");
            Object val = null;

            for (int i = 0; i < keys.length; i++) {
                val = tmp.map.get(keys[i]);
                // The last segment's value is returned as is, even when it is a map; e.g. get("a")
                // after set("a.b", 1) yields the inner MarshalDataMap.
                if (i == keys.length - 1) break;
                if (!(val instanceof MarshalDataMap)) return null;
                tmp = (MarshalDataMap) val;
            }

            return val;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Sets a value at a dotted key path, creating intermediate maps as needed.
     * Returns false if an intermediate key holds a non-map value or on error.
     */
    public boolean set(String key, Object val) {
        MarshalDataMap tmp = this;

        try {
            String[] keys = key.split("\\.");
            for (int i = 0; i < keys.length; i++) {
                if (i == keys.length - 1) {
                    // Replaces whatever the last key held, including a whole inner map and
                    // everything below it.
                    tmp.map.put(keys[i], val);
                    break;
                }

                Object obj = tmp.map.get(keys[i]);
                if (obj == null) {
                    MarshalDataMap nextData = new MarshalDataMap();
                    tmp.map.put(keys[i], nextData);
                    tmp = nextData;
                } else {
                    // A non-map value on the path is never turned into a map; e.g. after set("a",
                    // 1), set("a.b", 2) returns false and a stays 1.
                    if (!(obj instanceof MarshalDataMap)) return false;
                    tmp = (MarshalDataMap) obj;
                }
            }

            return true;
        } catch (Exception e) {
            return false;
        }

    }
}
