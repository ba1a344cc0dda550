/*
 * Stats category and on/off event values for one tracked boolean setting.
 */
package com.mi.dlabs.vr.vrbiz.settings;

class SettingEntry {
    public String category;
    public String offValue;
    public String onValue;
}
