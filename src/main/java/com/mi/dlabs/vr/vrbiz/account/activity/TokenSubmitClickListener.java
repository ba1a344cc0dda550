/*
 * Submits the dynamic token typed on LoginDynamicTokenActivity. An empty field only shows a toast.
 * Otherwise a loading dialog is stored on the activity, and the activity's loginParams, the token
 * and the checkbox state go to VRAccountManager.loginWithLocalAccountStep2.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mi.dlabs.component.mydialog.LoadingDialog;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.thor.R;
import com.mi.dlabs.vr.vrbiz.account.VRAccountManager;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;

final class TokenSubmitClickListener implements View.OnClickListener {

    private final LoginDynamicTokenActivity activity;
    private final EditText inputText;
    private final CheckBox checkBox;

    private TokenSubmitClickListener(final LoginDynamicTokenActivity activity,
                                     final EditText inputText, final CheckBox checkBox) {
        this.activity = activity;
        this.inputText = inputText;
        this.checkBox = checkBox;
    }

    public static View.OnClickListener create(final LoginDynamicTokenActivity activity,
                                              final EditText inputText, final CheckBox checkBox) {
        return new TokenSubmitClickListener(activity, inputText, checkBox);
    }

    @Override
    public final void onClick(final View v) {
        // The clicked view is ignored.
        String token = inputText.getText().toString();
        // TextUtils.isEmpty treats only the empty string as empty, so a token of blanks, such as
        // three spaces, is still sent.
        if (TextUtils.isEmpty(token)) {
            AppHelper.showToastRes(R.string.login_step2_code_empty_text);
        } else {
            // The dialog is kept in activity.progressDialog so the Token tasks can close it when
            // the step-2 login reports back. The activity itself is passed as both of the last two
            // arguments.
            activity.progressDialog = LoadingDialog.show(activity, activity.getString(R.string.login_account_text), false);
            ((VRAccountManager) VRBizManager.getInstance2().getAccountManager())
                    .loginWithLocalAccountStep2(activity.loginParams, token, checkBox.isChecked(), activity, activity);
        }
    }

}
