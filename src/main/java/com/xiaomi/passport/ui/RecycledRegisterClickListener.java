/*
 * Moves from the recycled-phone page on to setting a registration password. The click is reported,
 * then the current fragment is swapped for the password step.
 */
package com.xiaomi.passport.ui;

import android.view.View;
import android.view.ViewGroup;

import com.getkeepsafe.relinker.AppUtils;

final class RecycledRegisterClickListener implements View.OnClickListener {
    private AccountRecycleFragment fragment;

    RecycledRegisterClickListener(AccountRecycleFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.notifyAccountResult("recycled_page_click_reg_btn", fragment.isUplinkReg);
        // The new fragment goes into the container that holds this fragment's view. The view must
        // therefore be attached, with a ViewGroup parent, when the click arrives.
        AppUtils.replaceFragment(fragment.getActivity(), InputRegisterPasswordFragment.newInstance(fragment.phone, fragment.ticketToken, fragment.isUplinkReg, fragment.getArguments()), false, ((ViewGroup) fragment.getView().getParent()).getId());
    }
}
