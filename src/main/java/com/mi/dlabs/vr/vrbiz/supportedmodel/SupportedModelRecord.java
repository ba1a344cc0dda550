/*
 * Realm model with one string value per type string; because type is the primary key,
 * insertOrUpdate with a type already stored overwrites its value instead of adding a row.
 */
package com.mi.dlabs.vr.vrbiz.supportedmodel;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.SupportedModelRecordRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * realmGet$type() and realmGet$value() override SupportedModelRecordRealmProxyInterface and
 * return type and value.
 */
public class SupportedModelRecord extends RealmObject implements SupportedModelRecordRealmProxyInterface {

    @PrimaryKey
    private String type;
    private String value;

    public SupportedModelRecord() {
        // Only Realm-generated proxy subclasses get their object context injected; a plain
        // instance such as the one built in save skips this.
        if (this instanceof RealmObjectProxy) ((RealmObjectProxy) this).realm$injectObjectContext();
    }

    @Override
    public String realmGet$type() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String realmGet$value() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
