/*
 * Realm transaction that upserts one ApiRequestRecord: a record whose key already exists is
 * replaced, and otherwise a new one is added.
 */
package com.mi.dlabs.vr.vrbiz.cache;

import io.realm.Realm;

final class ApiRequestTransaction implements Realm.Transaction {
    private final ApiRequestRecord record;

    private ApiRequestTransaction(ApiRequestRecord r) {
        this.record = r;
    }

    public static Realm.Transaction create(ApiRequestRecord r) {
        return new ApiRequestTransaction(r);
    }

    @Override
    public final void execute(Realm r) {
        r.insertOrUpdate(record);
    }
}
