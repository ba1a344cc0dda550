/*
 * Stand-in for the passport SDK's verify-code filler (not available here): puts a code that came
 * by SMS into the text field that has the focus; only the members this app calls.
 */
package com.xiaomi.passport.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

public class VerifyCodeFillListener {

    private final Activity activity;

    public VerifyCodeFillListener(Activity activity) {
        this.activity = activity;
    }

    public void onCodeReceived(String code) {
        View focused = activity.getCurrentFocus();
        if (focused instanceof EditText) {
            ((EditText) focused).setText(code);
            ((EditText) focused).setSelection(code.length());
        }
    }
}
