/*
 * Stand-in for the casting service's device type (the casting interface library is not available
 * here): a plain holder of a device's name, address and vendor.
 */
package com.xiaomi.vr.castinginterface;

public class Device {
    public String name;
    public String address;
    public String vendor;

    public Device(String name, String address, String vendor) {
        this.name = name;
        this.address = address;
        this.vendor = vendor;
    }
}
