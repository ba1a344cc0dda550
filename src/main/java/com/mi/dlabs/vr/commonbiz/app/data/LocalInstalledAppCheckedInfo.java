/*
 * Pairs a package name and a uuid with a remoteId and carries them through a Parcel, a database
 * Cursor and a ContentValues map. Identity for equals and hashCode rests on package name and uuid
 * alone, and remoteId plays no part. Writing to and reading from a Parcel use the fixed order
 * remoteId, packageName, uuid. The Parcelable.Creator instance lives in
 * LocalInstalledAppCheckedInfoCreator.
 */
package com.mi.dlabs.vr.commonbiz.app.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.vr.commonbiz.app.biz.LocalInstalledAppCheckedInfoBiz;

public class LocalInstalledAppCheckedInfo implements Parcelable, DataObject {

    public static final Creator<LocalInstalledAppCheckedInfo> CREATOR =
            new LocalInstalledAppCheckedInfoCreator();

    protected String uuid;
    protected String packageName;
    protected long remoteId;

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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public LocalInstalledAppCheckedInfo() {
    }

    /**
     * Must read in the same order writeToParcel writes, or the values shift into the wrong fields.
     */
    public LocalInstalledAppCheckedInfo(Parcel in) {
        remoteId = in.readLong();
        packageName = in.readString();
        uuid = in.readString();
    }

    /**
     * Positions come from LocalInstalledAppCheckedInfoBiz.getColumnIndex without consulting this
     * cursor, so its projection must follow that layout.
     */
    public LocalInstalledAppCheckedInfo(Cursor c) {
        remoteId = c.getLong(LocalInstalledAppCheckedInfoBiz.getColumnIndex("remoteId"));
        packageName = c.getString(LocalInstalledAppCheckedInfoBiz.getColumnIndex("packageName"));
        uuid = c.getString(LocalInstalledAppCheckedInfoBiz.getColumnIndex("uuid"));
    }

    public LocalInstalledAppCheckedInfo(ContentValues contentValues) {
        updateByContentValues(contentValues);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("remoteId", remoteId);
        cv.put("packageName", AppUtils.nullToEmpty(packageName));
        cv.put("uuid", AppUtils.nullToEmpty(uuid));
        return cv;
    }

    @Override
    public void updateByContentValues(ContentValues contentValues) {
        // A null map is ignored and only present keys overwrite fields; a present remoteId must
        // hold a non-null value because the Long is unboxed.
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
        }
    }

    @Override
    public boolean equals(Object object) {
        // The identity check runs before the blank check, so an instance with blank fields still
        // equals itself.
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;

        LocalInstalledAppCheckedInfo that = (LocalInstalledAppCheckedInfo) object;

        String thatPackageName = that.packageName;
        String thatUUID = that.uuid;

        // entries without both package name and uuid never match
        if (TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(uuid)
                || TextUtils.isEmpty(thatPackageName)
                || TextUtils.isEmpty(thatUUID)) {
            // Two distinct objects that both have packageName "a" and an empty uuid are therefore
            // unequal, so such entries never match one another in lookups.
            return false;
        }

        // remoteId is ignored: ("a", "u1", 5) equals ("a", "u1", 9).
        if (!packageName.equals(thatPackageName)) return false;
        return uuid.equals(thatUUID);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects share a hash; null
        // fields contribute 0, which gives 17, then 527, then 16337 when both are null.
        int result = 17;
        result = 31 * result + (packageName == null ? 0 : packageName.hashCode());
        result = 31 * result + (uuid == null ? 0 : uuid.hashCode());
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LocalInstalledAppCheckedInfo{");
        sb.append("uuid=").append(uuid);
        sb.append(", packageName=").append(packageName);
        sb.append(", remoteId=").append(remoteId);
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
    }
}
