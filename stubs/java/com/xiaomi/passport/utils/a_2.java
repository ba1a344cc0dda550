/*
 * Stand-in for the passport SDK's account helpers (not available here): reads the account the
 * stand-in account manager holds; only the members this app calls.
 */
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.content.Context;

import com.xiaomi.accountsdk.account.data.m;
import com.xiaomi.passport.accountmanager.i;

import java.util.ArrayList;

public final class a_2 {

    private a_2() {
    }

    /** The picked account (see i.d() and i.e()), or null. */
    public static Account a(Context context) {
        return i.a(context).currentAccount();
    }

    /**
     * The profile of the picked account. Only the name is known here: it is the nickname, and
     * there is no avatar. Null when no account is picked.
     */
    public static m a(Context context, String sid, ArrayList<m.c> cards) {
        Account account = a(context);
        return account == null ? null : new m(account.name, null);
    }
}
