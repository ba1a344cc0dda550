/*
 * Stores API responses as JSON text in a dedicated Realm file, keyed by a string, and reads them
 * back as typed response objects. saveRequest builds an ApiRequestRecord and passes it to
 * ApiRequestTransaction, which upserts it by its primary key. loadResponse finds the record by key
 * and parses its value with Gson into the requested class. Each call opens and closes its own
 * Realm from the shared configuration. Failures are logged and returned as false or null.
 */
package com.mi.dlabs.vr.vrbiz.cache;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;
import com.mi.dlabs.vr.vrbiz.realm.VRBizRealmModule;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.DefaultCompactOnLaunchCallback;

public class ApiRequestCache {
    /**
     * Holder class: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that creation happen only once.
     */
    static final class ApiRequestCacheHolder {
        public static ApiRequestCache INSTANCE = new ApiRequestCache();
    }

    public static ApiRequestCache getInstance() {
        return ApiRequestCacheHolder.INSTANCE;
    }

    private RealmConfiguration realm;

    private ApiRequestCache() {
        Realm.init(AppContextHolder.getContext());
        realm = new RealmConfiguration.Builder()
                .name("com_mi_dlabs_api_request.cache")
                .schemaVersion(1L)
                .modules(new VRBizRealmModule())
                .compactOnLaunch(new DefaultCompactOnLaunchCallback()).build();
    }

    public final boolean saveRequest(String key, String value) {
        boolean res = true;
        try (Realm r = Realm.getInstance(realm)) {
            ApiRequestRecord apiRequestRecord = new ApiRequestRecord();
            apiRequestRecord.setKey(key);
            apiRequestRecord.setValue(value);

            r.executeTransaction(ApiRequestTransaction.create(apiRequestRecord));
        } catch (Exception e) {
            Logger.logException(e);
            res = false;
        }
        return res;
    }

    /**
     * Returns null both when no record has the key and when reading or parsing fails.
     */
    public final <T extends VRBaseResponse> T loadResponse(String key, Class<T> clazz) {
        T res = null;
        try (Realm r = Realm.getInstance(realm)) {
            ApiRequestRecord apiRequestRecord = r.where(ApiRequestRecord.class)
                    .equalTo("key", key)
                    .findFirst();

            if (apiRequestRecord != null) {
                String json = apiRequestRecord.realmGet$value();
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                res = gson.fromJson(json, clazz);
            }
        } catch (Exception e) {
            Logger.logException(e);
            res = null;
        }
        return res;
    }
}
