package com.mi.dlabs.vr.vrbiz.supportedmodel;

import io.realm.ah;
import io.realm.internal.m;
import io.realm.y;

/**
 * a() and b() override ah and return type and value; only the setters carry readable names.
 */
public class SupportedModelRecord extends y implements ah {

    private String type;
    private String value;

    public SupportedModelRecord() {
        if (this instanceof m) ((m) this).c();
    }

    @Override
    public String a() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String b() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
