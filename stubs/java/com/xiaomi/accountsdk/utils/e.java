/*
 * Stand-in for the account SDK's intent record (not available here): marks intents this process
 * made with a random id and remembers the ids in memory; only the members this app calls.
 */
package com.xiaomi.accountsdk.utils;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * a(Context, Intent) marks an intent before it is started; b(Context, Intent) tells the started
 * activity whether its intent was marked here.
 */
public final class e {

    private static final String EXTRA_ID = "intent_record_id";
    private static final e INSTANCE = new e();

    private final Set<String> ids = new HashSet<>();

    private e() {
    }

    public static e a() {
        return INSTANCE;
    }

    /** Puts a new random id into the intent and records it. */
    public synchronized void a(Context context, Intent intent) {
        String id = UUID.randomUUID().toString();
        ids.add(id);
        intent.putExtra(EXTRA_ID, id);
    }

    /** Whether the intent carries an id recorded by a(Context, Intent). */
    public synchronized boolean b(Context context, Intent intent) {
        String id = intent.getStringExtra(EXTRA_ID);
        return id != null && ids.contains(id);
    }
}
