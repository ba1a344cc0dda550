/*
 * Stand-in for the OAuth SDK's activity holder (not available here): keeps the activity the
 * authorization runs for; only the members this app calls.
 */
package com.xiaomi.account.openauth;

import android.app.Activity;

public class a_2 {

    final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }
}
