/*
 * Runnable run after a password is set during registration: it reports two account events, shows
 * AccountRegSuccessFragment with the phone and password, and sets the activity result to
 * RESULT_OK.
 */
package com.xiaomi.passport.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

final class PasswordRegSuccessRunnable implements Runnable {

    private InputRegisterPasswordFragment fragment;
    private String password;

    PasswordRegSuccessRunnable(InputRegisterPasswordFragment fragment, String password) {
        this.fragment = fragment;
        this.password = password;
    }

    @Override
    public final void run() {
        // The first event name depends on isUplinkReg, so true gives upLink_reg_success; the
        // second event is always success_set_password.
        fragment.notifyAccountResult(fragment.isUplinkReg ? "upLink_reg_success" : "downLink_reg_success", fragment.isUplinkReg);
        fragment.notifyAccountResult("success_set_password", fragment.isUplinkReg);

        AccountRegSuccessFragment successFragment = new AccountRegSuccessFragment();
        Bundle args = new Bundle();
        args.putInt("regtype", 2);
        args.putString("account", fragment.phone);
        args.putString("password", password);
        successFragment.setArguments(args);
        // The container is the id of this fragment's parent view, so the success screen takes this
        // fragment's place.
        com.getkeepsafe.relinker.AppUtils.replaceFragment(fragment.getActivity(), successFragment, true,
                ((ViewGroup) fragment.getView().getParent()).getId());
        fragment.getActivity().setResult(Activity.RESULT_OK);
    }
}
