/*
 * Holds one pairing of a device model string with a VR SDK version number and converts it to and
 * from database rows. It can be built from a Cursor, whose column positions are looked up through
 * the SupportedModelDao singleton's first table property, or from ContentValues, and
 * toContentValues writes the same two keys, "model" and "vr_sdk_version", back out, so the key
 * names used in each direction must stay in step.
 */
package com.mi.dlabs.vr.vrbiz.supportedmodel.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.mi.dlabs.component.mydao.DataObject;
import com.mi.dlabs.vr.vrbiz.supportedmodel.dao.SupportedModelDao;

public class SupportedModelAndVRsdkVersionInfo implements DataObject {

    protected String model;
    protected int vrsdkVersion;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getVrsdkVersion() {
        return vrsdkVersion;
    }

    public void setVrsdkVersion(int vrsdk_version) {
        this.vrsdkVersion = vrsdk_version;
    }

    public SupportedModelAndVRsdkVersionInfo() {
    }

    public SupportedModelAndVRsdkVersionInfo(Cursor cursor) {
        // Column indexes come from the DAO's first table property rather than from the cursor, so
        // the cursor must be positioned on a row whose column order matches that table's layout.
        this.model = cursor.getString(SupportedModelDao.getInstance().getDatabaseHelper().getFirstTableProperty().getColumnIndex("model"));
        this.vrsdkVersion = cursor.getInt(SupportedModelDao.getInstance().getDatabaseHelper().getFirstTableProperty().getColumnIndex("vr_sdk_version"));
    }

    public SupportedModelAndVRsdkVersionInfo(ContentValues values) {
        updateByContentValues(values);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("model", com.getkeepsafe.relinker.AppUtils.nullToEmpty(this.model));
        values.put("vr_sdk_version", Integer.valueOf(this.vrsdkVersion));
        return values;
    }

    @Override
    public void updateByContentValues(ContentValues values) {
        // A null map or a missing key leaves the current field untouched, so a partial
        // ContentValues changes only the keys it carries; the ContentValues constructor starts
        // from the defaults null and 0.
        if (values != null) {
            if (values.containsKey("model")) {
                this.model = values.getAsString("model");
            }
            if (values.containsKey("vr_sdk_version")) {
                this.vrsdkVersion = values.getAsInteger("vr_sdk_version").intValue();
            }
        }
    }


    public SupportedModelAndVRsdkVersionInfo(String model, int vrsdk_version) {
        this.model = model;
        this.vrsdkVersion = vrsdk_version;
    }

}
