/*
 * Holds one installed app's package name and signature and moves that pair between a database
 * Cursor, a ContentValues map and plain fields. The keys "packageName" and "signature" are shared
 * by the cursor lookup, toContentValues and updateByContentValues, so renaming one means renaming
 * all three. Reading a ContentValues map overwrites only the keys it contains.
 */
package com.mi.dlabs.vr.commonbiz.app.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.vr.commonbiz.app.biz.AppInstallationInfoBiz;

/**
 * 用于存放本地安装App的签名信息
 */
public class AppInstallationInfo implements DataObject {
    protected String packageName;
    protected String signature;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }


    public AppInstallationInfo() {
    }

    /**
     * Column positions come from the static AppInstallationInfoBiz.getColumnIndex, which never
     * sees this cursor, so the cursor's projection must follow the column layout that method
     * assumes.
     */
    public AppInstallationInfo(Cursor c) {
        packageName = c.getString(AppInstallationInfoBiz.getColumnIndex("packageName"));
        signature = c.getString(AppInstallationInfoBiz.getColumnIndex("signature"));
    }

    public AppInstallationInfo(ContentValues contentValues) {
        updateByContentValues(contentValues);
    }

    public AppInstallationInfo(String packageName, String signature) {
        this.packageName = packageName;
        this.signature = signature;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("packageName", AppUtils.nullToEmpty(packageName));
        cv.put("signature", AppUtils.nullToEmpty(signature));
        return cv;
    }

    @Override
    public void updateByContentValues(ContentValues contentValues) {
        // A null map is ignored, and a key that is present with a null value sets its field to
        // null.
        if (contentValues != null) {
            if (contentValues.containsKey("packageName")) {
                packageName = contentValues.getAsString("packageName");
            }
            if (contentValues.containsKey("signature")) {
                signature = contentValues.getAsString("signature");
            }
        }
    }
}
