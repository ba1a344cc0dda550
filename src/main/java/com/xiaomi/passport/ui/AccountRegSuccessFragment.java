/*
 * Shows the registration-success screen. It reads the registration type, the account and a package
 * name from the fragment arguments, sets the notice text for the type and wires the finish button
 * to a listener that receives this fragment. It logs a "reg_success" event each time the view is
 * created.
 */
package com.xiaomi.passport.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.getkeepsafe.relinker.AppUtils;
import com.mi.dlabs.vr.thor.R;

public class AccountRegSuccessFragment extends BaseFragment {
    private int regType;
    private String account;
    String androidPackageName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(this.showSkipLogin ? R.layout.passport_miui_provision_account_register_success : R.layout.passport_account_register_success, container, false);
        // Arguments must be set before the view is created, because args is dereferenced without a
        // null check.
        Bundle args = getArguments();
        TextView noticeTextView = (TextView) root.findViewById(R.id.tv_notice);
        this.regType = args.getInt("regtype");
        this.account = args.getString("account");
        this.androidPackageName = args.getString("androidPackageName");
        // Type 2 uses the general summary and type 1 the email summary; any other value leaves the
        // notice text from the layout.
        if (this.regType == 2) {
            noticeTextView.setText(getString(R.string.passport_reg_success_summary, this.account));
        } else if (this.regType == 1) {
            noticeTextView.setText(getString(R.string.passport_email_reg_success_summary, this.account));
        }
        ((Button) root.findViewById(R.id.btn_finish)).setOnClickListener(new RegSuccessLoginClickListener(this));
        trackActionEvent("reg_success");
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs with false on every resume, including a return from another screen.
        AppUtils.showSoftInput(getActivity(), getView(), false);
    }
}
