/*
 * Realm transaction that deletes every InstalledAppRecord with the given device id, querying
 * through the Realm passed to create. InstalledAppCache.removeDeviceApps passes the Realm that
 * runs the transaction.
 */
package com.mi.dlabs.vr.vrbiz.cache;

import io.realm.Realm;

final class DeleteDeviceAppsTransaction implements Realm.Transaction {
    private final String deviceId;

    private final Realm realm;

    private DeleteDeviceAppsTransaction(Realm r, String did) {
        realm = r;
        deviceId = did;
    }

    public static Realm.Transaction create(final Realm r, final String did) {
        return new DeleteDeviceAppsTransaction(r, did);
    }

    @Override
    public final void execute(Realm r) {
        realm.where(InstalledAppRecord.class)
                .equalTo("deviceId", deviceId)
                .findAll()
                .deleteAllFromRealm();
    }
}
