/*
 * Swaps the phone-registration fragment for the verification-code fragment, carrying the phone
 * number.
 */
package com.xiaomi.passport.ui;

import android.os.Bundle;
import android.view.ViewGroup;

final class ShowVCodeFragmentRunnable implements Runnable {
    private InputRegisterPhoneFragment fragment;
    private String phone;

    ShowVCodeFragmentRunnable(InputRegisterPhoneFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    public final void run() {
        InputRegisterVCodeFragment vCodeFragment = new InputRegisterVCodeFragment();
        // Reuses the phone fragment's own argument Bundle and adds the phone key to it, so the new
        // fragment gets the same extras. A fresh Bundle is used only when there are no arguments.
        Bundle args = fragment.getArguments();
        if (null == args) {
            args = new Bundle();
        }
        args.putString("phone", this.phone);
        vCodeFragment.setArguments(args);
        // The container id comes from the parent of the current fragment's view, so that view must
        // still exist when this runs.
        com.getkeepsafe.relinker.AppUtils.replaceFragment(fragment.getActivity(), vCodeFragment,
                false, ((ViewGroup) fragment.getView().getParent()).getId());
    }

}
