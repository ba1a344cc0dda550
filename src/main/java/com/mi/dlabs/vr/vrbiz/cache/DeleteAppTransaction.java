/*
 * Realm transaction that deletes every InstalledAppRecord matching both a device id and a package
 * name. The query runs on the Realm given to create. InstalledAppCache.removeApp passes the same
 * Realm that executes the transaction. When nothing matches, nothing is deleted.
 */
package com.mi.dlabs.vr.vrbiz.cache;

import io.realm.Realm;

final class DeleteAppTransaction implements Realm.Transaction {
    private final String deviceId;

    private final String pkgName;
    private final Realm realm;

    private DeleteAppTransaction(Realm r, String did, String pn) {
        realm = r;
        deviceId = did;
        pkgName = pn;
    }

    public static Realm.Transaction create(final Realm r, final String did, final String pn) {
        return new DeleteAppTransaction(r, did, pn);
    }

    @Override
    public final void execute(Realm r) {
        realm.where(InstalledAppRecord.class)
                .equalTo("deviceId", deviceId)
                .equalTo("pkgName", pkgName)
                .findAll()
                .deleteAllFromRealm();
    }
}
