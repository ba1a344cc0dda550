package com.mi.dlabs.vr.vrbiz.cache;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.ApiRequestRecordRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Holds one cached API response as a key and its JSON text. realmGet$key() returns the key and
 * realmGet$value() returns the value.
 */
public class ApiRequestRecord extends RealmObject implements ApiRequestRecordRealmProxyInterface {
    @PrimaryKey
    private String key;

    private String value;

    public ApiRequestRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy)this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
