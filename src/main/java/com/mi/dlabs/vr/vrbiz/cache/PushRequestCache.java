/*
 * Stores pushed upstream channel values as JSON text in its own Realm file, keyed by a string, and
 * reads them back as typed objects. saveRequest builds a PushRequestRecord and upserts it through
 * PushRequestTransaction. loadResponse finds the record by key and parses its value with Gson into
 * the requested class. Each call opens and closes its own Realm from the shared configuration.
 */
package com.mi.dlabs.vr.vrbiz.cache;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelUpStreamValue;
import com.mi.dlabs.vr.vrbiz.realm.VRBizRealmModule;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.DefaultCompactOnLaunchCallback;

public final class PushRequestCache {
    static final class PushRequestCacheHolder {
        public static PushRequestCache INSTANCE = new PushRequestCache();
    }

    public static PushRequestCache getInstance() {
        return PushRequestCacheHolder.INSTANCE;
    }

    private RealmConfiguration realm;

    private PushRequestCache() {
        Realm.init(AppContextHolder.getContext());
        realm = new RealmConfiguration.Builder()
                .name("com_mi_dlabs_push_request.cache")
                .schemaVersion(2L)
                .modules(new VRBizRealmModule())
                .compactOnLaunch(new DefaultCompactOnLaunchCallback()).build();
    }

    /**
     * Returns false after logging when opening the Realm or the write fails. An existing key is
     * overwritten.
     */
    public final boolean saveRequest(String key, String value) {
        boolean res = true;
        try (Realm r = Realm.getInstance(realm)) {
            PushRequestRecord pushRequestRecord = new PushRequestRecord();
            pushRequestRecord.setKey(key);
            pushRequestRecord.setValue(value);

            r.executeTransaction(PushRequestTransaction.create(pushRequestRecord));
        } catch (Exception e) {
            Logger.logException(e);
            res = false;
        }
        return res;
    }

    /**
     * Returns null when no record has the key. Exceptions are not caught here, so a Realm or Gson
     * failure reaches the caller after the Realm is closed.
     */
    public final <T extends VRChannelUpStreamValue> T loadResponse(String key, Class<T> clazz) {
        T res = null;
        try (Realm r = Realm.getInstance(realm)) {
            PushRequestRecord pushRequestRecord = r.where(PushRequestRecord.class)
                    .equalTo("key", key)
                    .findFirst();

            if (pushRequestRecord != null) {
                String json = pushRequestRecord.realmGet$value();
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                res = gson.fromJson(json, clazz);
            }
        }
        return res;
    }
}
