/*
 * Realm transaction that upserts one PushRequestRecord by its key, replacing a stored record with
 * the same key or adding a new one.
 */
package com.mi.dlabs.vr.vrbiz.cache;

import io.realm.Realm;

final class PushRequestTransaction implements Realm.Transaction {
    private final PushRequestRecord record;

    private PushRequestTransaction(PushRequestRecord r) {
        this.record = r;
    }

    public static Realm.Transaction create(PushRequestRecord r) {
        return new PushRequestTransaction(r);
    }

    @Override
    public final void execute(Realm r) {
        r.insertOrUpdate(record);
    }
}
