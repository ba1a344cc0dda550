/*
 * Describes one app in a listing and converts it between a server list entry, a database Cursor
 * and a ContentValues map. The no-argument and server-entry constructors stamp updateTime with the
 * current time in milliseconds, while the Cursor and ContentValues paths keep whatever time was
 * stored. Reading a Cursor guards background, logo, price and latestUsed with fallbacks, but
 * exceptions from the other columns escape. toContentValues writes all ten keys, and these are the
 * same keys updateByContentValues accepts, so its output can be fed back to update every field.
 */
package com.mi.dlabs.vr.commonbiz.app.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.vr.commonbiz.api.model.app.VRAppSummaryInfo;
import com.mi.dlabs.vr.commonbiz.app.biz.AppSummaryInfoBiz;

/**
 * App列表的基本信息，不包含具体下载地址
 */
public class AppSummaryInfo implements DataObject {

    protected long remoteId;
    protected String packageName;
    /**
     * Stored under the key and column "iconUrl" and exposed through getIconUrl and setIconUrl, not
     * under its own name.
     */
    protected String icon;
    protected String thumbnailUrl;

    protected String background;
    protected String logo;

    protected long updateTime;

    protected String name;

    protected double price = 0;

    /**
     * Stays 0 unless a Cursor, a ContentValues map or setLatestUsed supplies it; the server-entry
     * constructor leaves it untouched.
     */
    protected long latestUsed = 0;

    public AppSummaryInfo() {
        updateTime = System.currentTimeMillis();
    }

    /**
     * Unlike the no-argument constructor, this does not stamp updateTime, so a map without
     * "updateTime" leaves it at 0 and absent string keys leave their fields null.
     */
    public AppSummaryInfo(ContentValues contentValues) {
        updateByContentValues(contentValues);
    }

    /**
     * Column positions come from the static AppSummaryInfoBiz.getColumnIndex, which never sees
     * this cursor, so the projection must match the layout that method assumes.
     */
    public AppSummaryInfo(Cursor c) {
        remoteId = c.getLong(AppSummaryInfoBiz.getColumnIndex("remoteId"));
        packageName = c.getString(AppSummaryInfoBiz.getColumnIndex("packageName"));
        icon = c.getString(AppSummaryInfoBiz.getColumnIndex("iconUrl"));
        thumbnailUrl = c.getString(AppSummaryInfoBiz.getColumnIndex("thumbnailUrl"));
        // Any exception from looking up or reading this column is swallowed and the field becomes
        // an empty string, so one failing optional column does not stop the row from loading.
        try {
            background = c.getString(AppSummaryInfoBiz.getColumnIndex("background"));
        } catch (Exception e) {
            background = "";
        }

        try {
            logo = c.getString(AppSummaryInfoBiz.getColumnIndex("logo"));
        } catch (Exception e) {
            logo = "";
        }
        updateTime = c.getLong(AppSummaryInfoBiz.getColumnIndex("updateTime"));
        name = c.getString(AppSummaryInfoBiz.getColumnIndex("name"));
        // The numeric columns get the same guard: a failure leaves price at 0 here and latestUsed
        // at 0 below.
        try {
            price = c.getDouble(AppSummaryInfoBiz.getColumnIndex("price"));
        } catch (Exception e) {
            price = 0;
        }

        try {
            latestUsed = c.getLong(AppSummaryInfoBiz.getColumnIndex("latestUsed"));
        } catch (Exception e) {
            latestUsed = 0;
        }
    }

    /**
     * Copies the server entry's fields and maps its id to remoteId; latestUsed keeps its default
     * of 0, and updateTime becomes the moment of construction.
     */
    public AppSummaryInfo(VRAppSummaryInfo.DataBean.ListBean listBean) {
        remoteId = listBean.id;
        packageName = listBean.packageName;
        icon = listBean.icon;
        thumbnailUrl = listBean.thumbnailUrl;
        background = listBean.background;
        logo = listBean.logo;
        updateTime = System.currentTimeMillis();
        name = listBean.name;
        price = listBean.price;
    }

    /**
     * 后台唯一标识id
     */
    public long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return icon;
    }

    public String getBackground() {
        return background;
    }

    public String getLogo() {
        return logo;
    }

    public void setIconUrl(String iconUrl) {
        this.icon = iconUrl;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLatestUsed() {
        return latestUsed;
    }

    public void setLatestUsed(long latestUsed) {
        this.latestUsed = latestUsed;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("remoteId", remoteId);
        cv.put("packageName", AppUtils.nullToEmpty(packageName));
        cv.put("iconUrl", AppUtils.nullToEmpty(icon));
        cv.put("thumbnailUrl", AppUtils.nullToEmpty(thumbnailUrl));
        cv.put("background", AppUtils.nullToEmpty(background));
        cv.put("logo", AppUtils.nullToEmpty(logo));
        cv.put("updateTime", updateTime);
        cv.put("name", AppUtils.nullToEmpty(name));
        cv.put("price", price);
        cv.put("latestUsed", latestUsed);
        return cv;
    }

    @Override
    public void updateByContentValues(ContentValues contentValues) {
        // A null map is a no-op, and only keys present in the map overwrite their fields, so a
        // partial map updates just those fields.
        if (contentValues != null) {

            // The values under remoteId, updateTime, latestUsed and price must be non-null and
            // convertible, because the boxed result of each getAs call is unboxed into a primitive
            // field.
            if (contentValues.containsKey("remoteId")) {
                remoteId = contentValues.getAsLong("remoteId");
            }

            if (contentValues.containsKey("packageName")) {
                packageName = contentValues.getAsString("packageName");
            }
            if (contentValues.containsKey("iconUrl")) {
                icon = contentValues.getAsString("iconUrl");
            }
            if (contentValues.containsKey("thumbnailUrl")) {
                thumbnailUrl = contentValues.getAsString("thumbnailUrl");
            }
            if (contentValues.containsKey("background")) {
                background = contentValues.getAsString("background");
            }
            if (contentValues.containsKey("logo")) {
                logo = contentValues.getAsString("logo");
            }

            if (contentValues.containsKey("updateTime")) {
                updateTime = contentValues.getAsLong("updateTime");
            }

            if (contentValues.containsKey("name")) {
                name = contentValues.getAsString("name");
            }

            if (contentValues.containsKey("latestUsed")) {
                latestUsed = contentValues.getAsLong("latestUsed");
            }

            if (contentValues.containsKey("price")) {
                price = contentValues.getAsDouble("price");
            }
        }
    }
}
