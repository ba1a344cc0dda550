/*
 * Dialog button handler that records a visit_downLink_reg_page result with false. It then replaces
 * the verification-code fragment with a new phone-registration fragment in the same container.
 */
package com.xiaomi.passport.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.ViewGroup;

final class VisitDownLinkClickListener implements OnClickListener {
    private InputRegisterVCodeFragment fragment;

    VisitDownLinkClickListener(InputRegisterVCodeFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.notifyAccountResult("visit_downLink_reg_page", false);
        // The container is the parent of the current fragment's view, so that view must still
        // exist when the button is clicked.
        com.getkeepsafe.relinker.AppUtils.replaceFragment(this.fragment.getActivity(), new InputRegisterPhoneFragment(), true,
                ((ViewGroup) this.fragment.getView().getParent()).getId());
    }
}
