package com.mi.dlabs.vr.vrbiz.cache;

import io.realm.RealmObject;
import io.realm.b_2;
import io.realm.internal.RealmObjectProxy;

/**
 * Holds one cached API response as a key and its JSON text. a() returns the key and b() returns
 * the value.
 */
public class ApiRequestRecord extends RealmObject implements b_2 {
    private String key;

    private String value;

    public ApiRequestRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
    }

    @Override
    public String a() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String b() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
