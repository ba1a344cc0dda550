/*
 * Starts the login screen from the recycled-phone page. The click is reported first, and the
 * caller's extras and this page's arguments are carried over.
 */
package com.xiaomi.passport.ui;

import android.content.Intent;
import android.view.View;

final class RecycledLoginClickListener implements View.OnClickListener {
    private AccountRecycleFragment fragment;

    RecycledLoginClickListener(AccountRecycleFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        // The click is reported with the uplink-registration flag before the page is left.
        fragment.notifyAccountResult("recycled_page_click_login_btn", fragment.isUplinkReg);
        Intent accountIntent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_LOGIN");
        // Setting the package keeps the login action inside this app.
        accountIntent.setPackage(fragment.getActivity().getPackageName());
        accountIntent.putExtras(fragment.getActivity().getIntent());
        // The fragment arguments are added after the activity extras, so they win on any key both
        // contain.
        accountIntent.putExtras(fragment.getArguments());
        accountIntent.putExtra("registered_but_not_recycled_phone", true);
        // The activity starts this for request code 256, so the result is delivered to the
        // activity's onActivityResult, not the fragment's.
        fragment.getActivity().startActivityForResult(accountIntent, 256);
    }
}
