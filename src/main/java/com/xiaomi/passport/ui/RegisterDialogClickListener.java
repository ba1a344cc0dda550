/*
 * Dialog button listener that switches to the registration screen. It sends the registration
 * action, limited to this app's package and carrying the current activity's intent extras, then
 * finishes that activity and dismisses the dialog.
 */
package com.xiaomi.passport.ui;

import android.content.DialogInterface;
import android.content.Intent;

final class RegisterDialogClickListener implements DialogInterface.OnClickListener {

    private InputRegisterPasswordFragment.RegisterPasswordHost host;

    RegisterDialogClickListener(InputRegisterPasswordFragment.RegisterPasswordHost host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("com.xiaomi.account.action.XIAOMI_ACCOUNT_REG");
        intent.putExtras(host.fragment.getActivity().getIntent());
        intent.setPackage(host.fragment.getActivity().getPackageName());
        host.fragment.startActivity(intent);
        host.fragment.getActivity().finish();
        dialog.dismiss();
    }
}
