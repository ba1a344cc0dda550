/*
 * Contract for objects that convert themselves to and from JSON objects and strings.
 */
package com.mi.dlabs.vr.commonbiz.data;

import org.json.JSONObject;

/**
 * JSONable define
 */
public interface JSONable {

    public JSONObject toJSONObject();

    public String toJSONString();

    public boolean parseJSONString(String jsonString);

}
