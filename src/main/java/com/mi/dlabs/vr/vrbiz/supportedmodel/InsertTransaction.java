package com.mi.dlabs.vr.vrbiz.supportedmodel;

import io.realm.Realm;

/**
 * Carries one record as a Realm.Transaction for save; instances come only from create().
 */
final class InsertTransaction implements Realm.Transaction {

    private final SupportedModelRecord record;

    private InsertTransaction(SupportedModelRecord hackSessionRecord) {
        this.record = hackSessionRecord;
    }

    public static Realm.Transaction create(SupportedModelRecord hackSessionRecord) {
        return new InsertTransaction(hackSessionRecord);
    }

    @Override
    public final void execute(Realm realm) {
        realm.insertOrUpdate(record);
    }
}
