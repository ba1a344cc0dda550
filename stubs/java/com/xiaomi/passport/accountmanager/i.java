/*
 * Stand-in for the passport SDK's account manager (not available here): keeps per-account user
 * data in memory; only the members the common layer (CommonUtils) calls, and the factory.
 */
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class i {

    private static i instance;

    private final Map<Account, Map<String, String>> userData = new HashMap<>();

    private i() {
    }

    /** The process's account manager. */
    public static synchronized i a(Context context) {
        if (instance == null) {
            instance = new i();
        }
        return instance;
    }

    /** Sets one user data entry of the account; a null value removes it. */
    public synchronized void a(Account account, String key, String value) {
        Map<String, String> data = userData.get(account);
        if (data == null) {
            data = new HashMap<>();
            userData.put(account, data);
        }
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }
}
