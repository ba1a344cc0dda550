/*
 * Realm transaction that upserts a whole list of InstalledAppRecord objects in one call: entries
 * whose key already exists are replaced, and new keys are added.
 */
package com.mi.dlabs.vr.vrbiz.cache;

import io.realm.Realm;

import java.util.List;

final class InstalledAppListTransaction implements Realm.Transaction {
    private final List<InstalledAppRecord> appRecords;

    private InstalledAppListTransaction(final List<InstalledAppRecord> r) {
        appRecords = r;
    }

    public static Realm.Transaction create(final List<InstalledAppRecord> r) {
        return new InstalledAppListTransaction(r);
    }

    @Override
    public final void execute(Realm r) {
        r.insertOrUpdate(appRecords);
    }
}
