/*
 * Each time it runs, applies the stored message to the stored edit field as its error; a null
 * message clears the field's error instead.
 */
package com.xiaomi.passport.ui;

import android.widget.EditText;

final class SetEditErrorRunnable implements Runnable {
    private EditText editText;
    private String error;
    SetEditErrorRunnable(InputRegisterEmailFragment fragment, EditText editText, String error){
        this.editText = editText;
        this.error = error;
    }

    @Override
    public final void run() {
        this.editText.setError(this.error);
    }
}
