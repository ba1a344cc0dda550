/*
 * Keeps a per-device list of installed apps in its own Realm file, converting between MyAppItem
 * and InstalledAppRecord. Saves wrap records in InstalledAppTransaction or
 * InstalledAppListTransaction, which upsert by the record key built from device id and app id, so
 * saving an app again overwrites it. Reads query by device id and copy each record into a new
 * MyAppItem. The two delete transactions remove by device id, optionally narrowed to a package
 * name. Each method opens and closes its own Realm and logs failures, returning false or null
 * instead of throwing.
 */
package com.mi.dlabs.vr.vrbiz.cache;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.vrbiz.app.MyAppItem;
import com.mi.dlabs.vr.vrbiz.realm.VRBizRealmModule;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.DefaultCompactOnLaunchCallback;

import java.util.ArrayList;
import java.util.List;

public final class InstalledAppCache {
    static final class InstalledAppCacheHolder {
        public static InstalledAppCache INSTANCE = new InstalledAppCache();
    }

    public static InstalledAppCache getInstance() {
        return InstalledAppCacheHolder.INSTANCE;
    }

    private RealmConfiguration realm;

    private InstalledAppCache() {
        Realm.init(AppContextHolder.getContext());
        realm = new RealmConfiguration.Builder()
                .name("com_mi_dlabs_installed_app_list.cache")
                .schemaVersion(3L)
                .modules(new VRBizRealmModule())
                .compactOnLaunch(new DefaultCompactOnLaunchCallback()).build();
    }

    public final boolean saveApp(final MyAppItem app, final String deviceId) {
        boolean res = true;
        try (Realm r = Realm.getInstance(realm)) {
            r.executeTransaction(InstalledAppTransaction.create(new InstalledAppRecord(app, deviceId)));
        } catch (Exception e) {
            Logger.logException(e);
            res = false;
        }
        return res;
    }

    /**
     * All records are built before the transaction and written in a single insertOrUpdate, so a
     * failing write commits none of them. An empty list writes nothing and returns true.
     */
    public final boolean saveApps(final List<MyAppItem> apps, final String deviceId) {
        boolean res = true;
        try (Realm r = Realm.getInstance(realm)) {
            List<InstalledAppRecord> records = new ArrayList<>();
            for (MyAppItem app : apps) {
                records.add(new InstalledAppRecord(app, deviceId));
            }
            r.executeTransaction(InstalledAppListTransaction.create(records));
        } catch (Exception e) {
            Logger.logException(e);
            res = false;
        }
        return res;
    }

    /**
     * Returns an empty list when the device has no records and null when the query fails. Records
     * are copied into MyAppItem inside the try because Realm results can't be used after the Realm
     * closes.
     */
    public final List<MyAppItem> getApps(final String deviceId) {
        List<MyAppItem> res = null;
        try (Realm r = Realm.getInstance(realm)) {
            List<InstalledAppRecord> records = r.where(InstalledAppRecord.class).equalTo("deviceId", deviceId).findAll();
            res = new ArrayList<>();
            for (InstalledAppRecord record : records) {
                MyAppItem mai = new MyAppItem(record);
                res.add(mai);
            }
        } catch (Exception e) {
            Logger.logException(e);
            res = null;
        }
        return res;
    }

    public final boolean removeApp(final String deviceId, final String pkgName) {
        boolean res = true;
        try (Realm r = Realm.getInstance(realm)) {
            r.executeTransaction(DeleteAppTransaction.create(r, deviceId, pkgName));
        } catch (Exception e) {
            Logger.logException(e);
            res = false;
        }
        return res;
    }

    public final boolean removeDeviceApps(final String deviceId) {
        boolean res = true;
        try (Realm r = Realm.getInstance(realm)) {
            r.executeTransaction(DeleteDeviceAppsTransaction.create(r, deviceId));
        } catch (Exception e) {
            Logger.logException(e);
            res = false;
        }
        return res;
    }
}
