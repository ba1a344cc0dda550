/*
 * Holds the extra fields of a download request and round-trips them through a JSON object with
 * five keys. parseJSONString fills every field from a string, with defaults for missing keys, and
 * toJSONString writes them back, so DownloadRequest can store the whole object in one text column.
 */
package com.mi.dlabs.vr.commonbiz.download.data;

import android.text.TextUtils;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.data.JSONable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载请求存储的扩展数据对象
 */
public class DownloadRequestExtraData implements JSONable {
    public static final String JSON_KEY_DURATION = "duration";
    public static final String JSON_KEY_VIEWTYPE = "viewType";
    public static final String JSON_KEY_THREEDTYPE = "threeDType";
    public static final String JSON_KEY_PACKAGENAME = "packageName";
    public static final String JSON_KEY_UPGRADE_TYPE = "upgradeType";

    public static final int UPGRADE_TYPE_TOTAL = 0;
    public static final int UPGRADE_TYPE_INCREMENTAL = 1;

    protected int duration;
    /**
     * -1 marks an unknown view or 3D type; parseJSONString uses the same -1 when the key is
     * missing.
     */
    protected int viewType = -1;
    protected int threeDType = -1;
    protected String packageName;


    protected int upgradeType = UPGRADE_TYPE_TOTAL;


    public int getDuration() {
        return duration;
    }

    public int getDurationInMillisecond() {
        // Duration is held in seconds, e.g. 90 gives 90000. The int product overflows above
        // 2,147,483 seconds.
        return duration * 1000;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getThreeDType() {
        return threeDType;
    }

    public void setThreeDType(int threeDType) {
        this.threeDType = threeDType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        // Null is stored as an empty string, the same value optString in parseJSONString gives for
        // a missing key.
        if (packageName == null) {
            this.packageName = "";
        } else {
            this.packageName = packageName;
        }
    }

    public boolean isTotalUpgrade() {
        // An upgradeType other than 0 or 1 makes both checks false.
        return upgradeType == UPGRADE_TYPE_TOTAL;
    }

    public boolean isIncrementalUpgrade() {
        return upgradeType == UPGRADE_TYPE_INCREMENTAL;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public DownloadRequestExtraData() {
    }

    public DownloadRequestExtraData(String extraDataJsonString) {
        parseJSONString(extraDataJsonString);
    }

    @Override
    public String toJSONString() {
        return toJSONObject().toString();
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject result = new JSONObject();
        try {
            result.put(JSON_KEY_DURATION, duration);
            result.put(JSON_KEY_VIEWTYPE, viewType);
            result.put(JSON_KEY_THREEDTYPE, threeDType);
            result.put(JSON_KEY_PACKAGENAME, packageName);
            result.put(JSON_KEY_UPGRADE_TYPE, upgradeType);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return result;
    }

    @Override
    public boolean parseJSONString(String jsonString) {
        // Returns false and leaves every field unchanged for empty input or malformed JSON,
        // because the JSONObject constructor fails before any field is assigned.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // Missing keys fall back to duration 0, view and 3D types -1, an empty packageName
                // and a total upgrade.
                duration = jsonObject.optInt(JSON_KEY_DURATION);
                viewType = jsonObject.optInt(JSON_KEY_VIEWTYPE, -1);
                threeDType = jsonObject.optInt(JSON_KEY_THREEDTYPE, -1);
                packageName = jsonObject.optString(JSON_KEY_PACKAGENAME);
                upgradeType = jsonObject.optInt(JSON_KEY_UPGRADE_TYPE, UPGRADE_TYPE_TOTAL);
                return true;
            } catch (JSONException e) {
                Logger.logException(e);
            }
        }
        return false;
    }

}
