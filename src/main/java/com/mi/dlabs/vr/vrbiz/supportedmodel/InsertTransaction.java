package com.mi.dlabs.vr.vrbiz.supportedmodel;

import io.realm.r;

/**
 * Carries one record as an r.a_2 for save; instances come only from create().
 */
final class InsertTransaction implements r.a_2 {

    private final SupportedModelRecord record;

    private InsertTransaction(SupportedModelRecord hackSessionRecord) {
        this.record = hackSessionRecord;
    }

    public static r.a_2 create(SupportedModelRecord hackSessionRecord) {
        return new InsertTransaction(hackSessionRecord);
    }

    @Override
    public final void a(r realm) {
        realm.a(record);
    }
}
