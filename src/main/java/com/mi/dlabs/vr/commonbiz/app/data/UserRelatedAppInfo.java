/*
 * Links a uuid and package name to an app's remoteId, plus whether that app was commented on, and
 * moves these fields through a Parcel, a database Cursor and a ContentValues map. The commented
 * flag is stored as an int in every form, 1 for true and 0 for false, and each reader treats only
 * exactly 1 as true. equals and hashCode are not overridden, so two instances with the same fields
 * are still distinct.
 */
package com.mi.dlabs.vr.commonbiz.app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.vr.commonbiz.app.biz.UserRelatedAppInfoBiz;

public class UserRelatedAppInfo implements Parcelable, DataObject {

    /**
     * These name the 0 and 1 values that the conversions below write for the commented flag.
     */
    public static final int COMMENTED_NO = 0, COMMENTED_YES = 1;

    public static final Creator<UserRelatedAppInfo> CREATOR = new UserRelatedAppInfoCreator();

    protected String uuid;
    protected String packageName;
    protected long remoteId;
    protected boolean commented; //是否评论过App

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

    public boolean getCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public UserRelatedAppInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes: remoteId, packageName, uuid, then the flag.
     */
    public UserRelatedAppInfo(Parcel in) {
        remoteId = in.readLong();
        packageName = in.readString();
        uuid = in.readString();
        commented = in.readInt() == 1;
    }

    public UserRelatedAppInfo(Cursor c) {
        remoteId = c.getLong(UserRelatedAppInfoBiz.getColumnIndex("remoteId"));
        packageName = c.getString(UserRelatedAppInfoBiz.getColumnIndex("packageName"));
        uuid = c.getString(UserRelatedAppInfoBiz.getColumnIndex("uuid"));
        // Any stored int other than 1, such as 2 or -1, loads as false; column positions come from
        // UserRelatedAppInfoBiz.getColumnIndex without consulting this cursor.
        commented = c.getInt(UserRelatedAppInfoBiz.getColumnIndex("commented")) == 1;
    }

    public UserRelatedAppInfo(ContentValues contentValues) {
        updateByContentValues(contentValues);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("remoteId", remoteId);
        cv.put("packageName", AppUtils.nullToEmpty(packageName));
        cv.put("uuid", AppUtils.nullToEmpty(uuid));
        cv.put("commented", commented ? 1 : 0);
        return cv;
    }

    @Override
    public void updateByContentValues(ContentValues contentValues) {
        // A null map is ignored and only present keys overwrite fields; the remoteId and commented
        // values must be non-null because the boxed results are unboxed.
        if (contentValues != null) {

            if (contentValues.containsKey("remoteId")) {
                remoteId = contentValues.getAsLong("remoteId");
            }
            if (contentValues.containsKey("packageName")) {
                packageName = contentValues.getAsString("packageName");
            }
            if (contentValues.containsKey("uuid")) {
                uuid = contentValues.getAsString("uuid");
            }
            if (contentValues.containsKey("commented")) {
                // A stored value of 1 gives true, and 0 or any other integer gives false.
                commented = contentValues.getAsInteger("commented") == 1;
            }
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UserRelatedAppInfo{");
        sb.append("uuid=").append(uuid);
        sb.append(", packageName=").append(packageName);
        sb.append(", remoteId=").append(remoteId);
        sb.append(", commented=").append(commented);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(remoteId);
        dest.writeString(packageName);
        dest.writeString(uuid);
        // Written last, so the Parcel constructor must read it last.
        dest.writeInt(commented ? 1 : 0);
    }
}
