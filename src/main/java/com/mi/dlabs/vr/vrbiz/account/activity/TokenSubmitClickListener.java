package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Holds the input field and checkbox fixed at creation, so every submit reads the same widgets.
 */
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
        // The clicked view is ignored. The activity, input text field and checkbox are passed to
        // access$8300.
        LoginDynamicTokenActivity.access$8300(activity, inputText, checkBox);
    }

}
