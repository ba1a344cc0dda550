/*
 * Stand-in for the OAuth SDK's activity holder (not available here): the request it is given to
 * keeps nothing, so it holds nothing; only the members this app calls.
 */
package com.xiaomi.account.openauth;

import android.app.Activity;

public class a_2 {

    public a_2(Activity activity) {
    }
}
