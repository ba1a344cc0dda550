/*
 * Realm transaction that upserts a single InstalledAppRecord, replacing any stored record with the
 * same device-and-app key or adding it when the key is new.
 */
package com.mi.dlabs.vr.vrbiz.cache;

import io.realm.Realm;

final class InstalledAppTransaction implements Realm.Transaction {
    private final InstalledAppRecord appRecord;

    private InstalledAppTransaction(final InstalledAppRecord r) {
        appRecord = r;
    }

    public static Realm.Transaction create(final InstalledAppRecord r) {
        return new InstalledAppTransaction(r);
    }

    @Override
    public final void execute(Realm r) {
        r.insertOrUpdate(appRecord);
    }
}
