package com.mi.dlabs.vr.vrbiz.supportedmodel;

import com.mi.dlabs.common.global.AppContextHolder;
import com.mi.dlabs.component.log.Logger2;
import com.mi.dlabs.vr.vrbiz.realm.VRBizRealmModule;

import io.realm.r;
import io.realm.u;

/**
 * Each call creates its own r in try-with-resources, so it is closed even when the call throws.
 */
public class SupportedModelRealmCache {

    private u configuration = null;
    private SupportedModelRealmCache() {
        r.a(AppContextHolder.getApp());
        configuration = new u.a_2().a("com_mi_dlabs_vr_model.cache").a(new VRBizRealmModule(), new Object[0]).a();
    }

    /**
     * 带延迟加载的单例模式
     *
     */
    private static class InstanceHolder {
        /**
         * Created on the first getInstance() call; the constructor reads
         * AppContextHolder.getApp(), which must be set by then.
         */
        public static SupportedModelRealmCache instance = new SupportedModelRealmCache();
    }

    public static SupportedModelRealmCache getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Returns false, after logging, if anything throws.
     */
    public final boolean save(String type, String value){
        try (r realm = r.a(this.configuration)) {
            SupportedModelRecord modelRecord = new SupportedModelRecord();
            modelRecord.setType(type);
            modelRecord.setValue(value);
            realm.a(InsertTransaction.create(modelRecord));
        } catch (Exception e) {
            Logger2.logException(e);
            return false;
        }

        return true;
    }

    /**
     * Returns null when nothing matches or the lookup throws; "type" must match
     * SupportedModelRecord's field name.
     */
    public final String queryValue(String type){
        try (r realm = r.a(this.configuration)) {
            SupportedModelRecord modelRecord =  realm.a(SupportedModelRecord.class).a("type", type).b();
            if (modelRecord != null)
                return modelRecord.b();
        } catch (Exception e) {
            Logger2.logException(e);
        }

        return null;
    }
}
