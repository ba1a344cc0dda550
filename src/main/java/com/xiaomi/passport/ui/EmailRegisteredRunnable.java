/*
 * When run, reports the code as sent, records an "email_registered" page event and then shows the
 * email-already-used dialog, all on the given fragment.
 */
package com.xiaomi.passport.ui;

final class EmailRegisteredRunnable implements Runnable {
    private InputRegisterEmailFragment fragment;
    EmailRegisteredRunnable(InputRegisterEmailFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.onCodeSent();
        this.fragment.trackPageEvent("email_registered");
        InputRegisterEmailFragment.showEmailUsedDialog(this.fragment);
    }
}
