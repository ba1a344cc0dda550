/*
 * Stores and reads string values keyed by a type string in the Realm file
 * "com_mi_dlabs_vr_model.cache", through one lazily created shared instance. save wraps a new
 * SupportedModelRecord in InsertTransaction, so saving a type that already exists replaces its
 * value, since type is the primary key. queryValue returns the value of the first record with that
 * type. Both methods catch every exception, log it and report failure as false or null, so a null
 * from queryValue can mean either a missing type or a failed read.
 */
package com.mi.dlabs.vr.vrbiz.supportedmodel;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.vrbiz.realm.VRBizRealmModule;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Each call creates its own Realm in try-with-resources, so it is closed even when the call throws.
 */
public class SupportedModelRealmCache {

    private RealmConfiguration configuration = null;
    private SupportedModelRealmCache() {
        Realm.init(AppContextHolder.getContext());
        // The configuration names only VRBizRealmModule, so this file holds just that module's
        // classes and is kept apart from other Realm files by its own name.
        configuration = new RealmConfiguration.Builder().name("com_mi_dlabs_vr_model.cache").modules(new VRBizRealmModule(), new Object[0]).build();
    }

    /**
     * 带延迟加载的单例模式
     *
     */
    private static class InstanceHolder {
        /**
         * Created on the first getInstance() call; the constructor reads
         * AppContextHolder.getContext(), which must be set by then.
         */
        public static SupportedModelRealmCache instance = new SupportedModelRealmCache();
    }

    public static SupportedModelRealmCache getInstance() {
        return InstanceHolder.instance;
    }


    public final boolean save(String type, String value){
        try (Realm realm = Realm.getInstance(this.configuration)) {
            SupportedModelRecord modelRecord = new SupportedModelRecord();
            modelRecord.setType(type);
            modelRecord.setValue(value);
            realm.executeTransaction(InsertTransaction.create(modelRecord));
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }

        return true;
    }

    public final String queryValue(String type){
        try (Realm realm = Realm.getInstance(this.configuration)) {
            SupportedModelRecord modelRecord =  realm.where(SupportedModelRecord.class).equalTo("type", type).findFirst();
            // No record for the type falls through to the final return null.
            if (modelRecord != null)
                return modelRecord.realmGet$value();
        } catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }
}
