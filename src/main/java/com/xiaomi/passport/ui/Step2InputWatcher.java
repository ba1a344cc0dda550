/*
 * Watches text edits. After each change, it calls the fragment's resetInput when the inputReset
 * flag is true, then passes false to clearInputReset.
 */
package com.xiaomi.passport.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class Step2InputWatcher implements TextWatcher {

    private LoginStep2InputFragment fragment;


    Step2InputWatcher(LoginStep2InputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start,
            int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start,
            int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only afterTextChanged acts; the other two callbacks are empty.
        if (fragment.inputReset) {
            fragment.resetInput();
            LoginStep2InputFragment.clearInputReset(fragment, false);
        }
    }
}
