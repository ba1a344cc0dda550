/*
 * Reads a JSON reply carrying a code and a data object. Success means code 0. A missing code, an
 * unparseable string, or a null object leaves code at -1, so isSuccess returns false.
 */
package com.mi.dlabs.vr.commonbiz.network;

import com.mi.dlabs.component.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiResponse {

    public int code = -1;
    public JSONObject data;

    public ApiResponse(String jsonStr) {
        try {
            JSONObject obj = new JSONObject(jsonStr);
            code = obj.optInt("code", -1);
            obj.optString("msg");
            // data is null when the key is absent or its value is not a JSON object.
            data = obj.optJSONObject("data");
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }

    public ApiResponse(JSONObject obj) {
        if(obj != null) {
            code = obj.optInt("code", -1);
            obj.optString("msg");
            data = obj.optJSONObject("data");
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
