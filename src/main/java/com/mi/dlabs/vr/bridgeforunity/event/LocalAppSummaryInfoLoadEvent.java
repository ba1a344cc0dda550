/*
 * Pairs a string key with a string result and stores both as given.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

public class LocalAppSummaryInfoLoadEvent {
    public String key;
    public String jsonResult;

    public LocalAppSummaryInfoLoadEvent(String key, String jsonResult) {
        this.key = key;
        this.jsonResult = jsonResult;
    }
}
