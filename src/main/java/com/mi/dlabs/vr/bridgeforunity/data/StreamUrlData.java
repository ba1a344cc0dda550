/*
 * Maps each stream definition name to its URL from a loaded stream response and keeps the id it
 * was built for.
 */
package com.mi.dlabs.vr.bridgeforunity.data;

import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoStreamUrl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StreamUrlData {
    private long id;
    private Map<String, String> urlMap;

    public StreamUrlData(VRVideoStreamUrl streamUrl, long id) {
        this.id = id;
        urlMap = new HashMap<>();
        // An empty response leaves the map empty, and for duplicate definitions the later URL
        // replaces the earlier one.
        if (!streamUrl.isEmpty()) {
            for (VRVideoStreamUrl.DataBean.ListBean listBean: streamUrl.data.list) {
                urlMap.put(listBean.definition, listBean.url);
            }
        }
    }

    public long getId() {
        return id;
    }

    public String get4KUrl() {
        // Returns null when there is no 4k entry, as HashMap.get does for missing keys.
        return urlMap != null ? urlMap.get("4k") : "";
    }

    public String get2KUrl() {
        return urlMap != null ? urlMap.get("2k") : "";
    }

    public Set<Map.Entry<String, String>> getUrlMapEntrySet() {
        // The returned set is a live view of the map, not a copy.
        return urlMap != null ? urlMap.entrySet() : new HashSet<Map.Entry<String, String>>();
    }

}
