/*
 * Holds upgrade metadata and converts it to and from JSON under eight keys. An instance is filled
 * either from an object whose upgradeInfo member holds that JSON or by calling parseJSONString
 * directly, and toString returns the JSON text.
 */
package com.mi.dlabs.vr.vrbiz.upgrade;

import android.text.TextUtils;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.data.JSONable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpgradeInfo implements JSONable, Serializable {
    private int size;
    private int weight;
    public String link;
    private String changelogUrl;
    private String upgradeId;


    public String toVersion;
    private String description;
    private String hash;

    /**
     * Usable only when both the download link and the target version are non-empty.
     */
    public final boolean isValid() {
        return !TextUtils.isEmpty(link) && !TextUtils.isEmpty(toVersion);
    }

    public UpgradeInfo(){

    }


    /**
     * A missing upgradeInfo member gives an empty string, so parsing fails and the fields keep
     * their defaults.
     */
    public UpgradeInfo(JSONObject json) {
        if (json != null) {
            String infos = json.optString("upgradeInfo");
            parseJSONString(infos);
        }
    }

    @Override
    public final String toJSONString() {
        return toJSONObject().toString();
    }

    @Override
    public final JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            // Fields that are still null are left out, because JSONObject.put with a null value
            // stores no entry.
            object.put("size", size);
            object.put("weight", weight);
            object.put("hash", hash);
            object.put("toVersion", toVersion);
            object.put("upgradeId", upgradeId);
            object.put("link", link);
            object.put("description", description);
            object.put("changelogUrl", changelogUrl);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return object;
    }

    @Override
    public final boolean parseJSONString(String jsonString) {
        boolean result;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject object = new JSONObject(jsonString);
                this.size = object.optInt("size");
                this.weight = object.optInt("weight");
                this.hash = object.optString("hash");
                this.toVersion = object.optString("toVersion");
                this.upgradeId = object.optString("upgradeId");
                this.link = object.optString("link");
                this.description = object.optString("description");
                this.changelogUrl = object.optString("changelogUrl");
                result = true;
            } catch (JSONException e) {
                Logger.logException(e);
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }


    @Override
    public final String toString() {
        // Returns the same JSON text as toJSONString, for logging.
        return toJSONString();
    }
}
