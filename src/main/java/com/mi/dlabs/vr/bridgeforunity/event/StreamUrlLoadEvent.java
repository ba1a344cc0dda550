/*
 * Pairs a string key and a numeric id with the stream URL data for that id, all stored as given.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

import com.mi.dlabs.vr.commonbiz.api.model.video.VRVideoStreamUrl;

public class StreamUrlLoadEvent {
    public String key;
    public long id;
    public VRVideoStreamUrl data;

    public StreamUrlLoadEvent(String key, long id, VRVideoStreamUrl data) {
        this.key = key;
        this.data = data;
        this.id = id;
    }
}
