/*
 * Represents one bound device: its type, name, id, BLE MAC, secret, bind time and current flag. A
 * record is built from a server device-list item, from a stored database row, or from one of two
 * factory methods. Type 1 is the only unsupported type. Type 2 records come from createV1Device
 * with the fixed id "v1" and depend on the system VR service. Listed and newly created devices use
 * type 3. Equality and hashing use only type and id.
 */
package com.mi.dlabs.vr.vrbiz.device;

import android.app.Activity;
import android.text.TextUtils;

import com.mi.dlabs.vr.commonbiz.api.model.device.VRV1ODeviceList;
import com.mi.dlabs.vr.sdk.VrLib;
import com.mi.dlabs.vr.vrbiz.device.database.VRDeviceInfoData;

public final class DeviceRecord {

    /**
     * Rejects only type 1; any other value, including unknown ones, counts as supported.
     */
    public static boolean isSupportedType(int deviceType) {
        return deviceType != 1;
    }

    /**
     * Apps for a supported device are bought and recorded under the account, so installing them
     * needs a signed-in user.
     */
    public static boolean requiresLogin(int deviceType) {
        return isSupportedType(deviceType);
    }

    private int deviceType;
    private String deviceName;
    private String deviceId;
    private boolean isCurrent;
    private String bleMac;
    private String secret;
    private long bindTime;

    private DeviceRecord() {

    }

    /**
     * Used by createV1Device; gives an empty MAC and secret and a record that is not current.
     */
    private DeviceRecord(int deviceType, String deviceName, String deviceId,
                         long bindTime) {
        this(deviceType, deviceName, deviceId, "", "", bindTime, false);
    }

    private DeviceRecord(int deviceType, String deviceName, String deviceId,
                         String bleMac, String secret, long bindTime, boolean isCurrent) {
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.bleMac = bleMac;
        this.secret = secret;
        this.bindTime = bindTime;
        this.isCurrent = isCurrent;
    }

    /**
     * Server list items always become type 3, and isCurrent stays false until setCurrent is
     * called.
     */
    public DeviceRecord(VRV1ODeviceList.VRV1ODeviceListDataItem data) {
        this.deviceType = 3;
        this.deviceName = data.deviceName;
        this.deviceId = data.deviceId;
        this.bleMac = data.bleMac;
        this.secret = data.secret;
        this.bindTime = data.bindTime;
    }

    /**
     * A null row gives a null record, so callers must check the result.
     */
    public static DeviceRecord fromData(VRDeviceInfoData data) {
        if (data == null) {
            return null;
        }
        return new DeviceRecord(data.getDeviceType(), data.getDeviceName(), data.getDeviceId(),
                data.getBTAddress(), data.getSecret(), data.getBindTime(), data.getIsCurrent());
    }

    public static boolean hasText(final String s) {
        return !TextUtils.isEmpty(s);
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getDeviceName() {
        return deviceName;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final int getDeviceType() {
        return deviceType;
    }

    public final boolean isV3Device() {
        return deviceType == 3;
    }

    // Type 2 devices depend on the system VR service being present.
    public final boolean isServiceAvailable(Activity activity) {
        // For any type other than 2 this returns true without calling VrLib.
        return deviceType != 2 || VrLib.systemVRServiceAvailable(activity);
    }
    public final void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public final String getBleMac() {
        return bleMac;
    }

    public final boolean isCurrent() {
        return isCurrent;
    }

    public final boolean isSupported() {
        return DeviceRecord.isSupportedType(this.deviceType);
    }

    public static DeviceRecord createV1Device(String packageName) {
        // The package name is stored as the device name and the id is always "v1", so any two
        // records made here are equal.
        return new DeviceRecord(2, packageName, "v1",
                System.currentTimeMillis());
    }

    public static DeviceRecord createDevice(String deviceId, String deviceName, String deviceAddress, String secret) {
        // The bind time is the creation time, and the record starts as not current.
        return new DeviceRecord(3, deviceName, deviceId, deviceAddress, secret,
                System.currentTimeMillis(), false);
    }

    public final String getSecret() {
        return secret;
    }

    public final void setSecret(String secret) {
        this.secret = secret;
    }

    public final long getBindTime() {
        return bindTime;
    }

    public final void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public final void setCurrent(boolean current) {
        this.isCurrent = current;
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || !(o instanceof DeviceRecord)) {
            return false;
        }

        final DeviceRecord thatDeviceRecord = (DeviceRecord) o;

        if (this.deviceType != thatDeviceRecord.deviceType) {
            return false;
        }

        String thatId = thatDeviceRecord.deviceId;
        // A null or empty id on either side makes records unequal, so a record with no id equals
        // only itself through the identity check above.
        if (!hasText(this.deviceId) || !hasText(thatId)
                || !thatId.equals(this.deviceId)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Combines type and id so that equal records hash alike. For example, type 3 with a null
        // id gives (17 * 31 + 3) * 31 + 0 = 16430.
        int hashCode = 17;

        hashCode = hashCode * 31 + this.deviceType;
        hashCode = hashCode
                * 31
                + ((this.deviceId != null) ? this.deviceId.hashCode()
                : 0);

        return hashCode;
    }
}
