/*
 * Turns a click on one of MyAlertController's three buttons into handler messages: first a copy of
 * that button's stored message, if one is set, then a message with what 1 carrying the dialog
 * interface, which is sent on every click.
 */
package com.mi.dlabs.component.mydialog;

import android.os.Message;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {

    private MyAlertController controller;

    ButtonClickListener(MyAlertController dialog) {
        this.controller = dialog;
    }

    public final void onClick(View v) {
        Message msg = null;
        if (v == this.controller.mButtonPositive && this.controller.mButtonPositiveMessage != null) {
            // A copy is sent because a sent Message cannot be sent again, so the stored one stays
            // usable for later clicks.
            msg = Message.obtain(this.controller.mButtonPositiveMessage);
        } else if (v == this.controller.mButtonNegative && this.controller.mButtonNegativeMessage != null) {
            msg = Message.obtain(this.controller.mButtonNegativeMessage);
        } else if (v == this.controller.mButtonNeutral && this.controller.mButtonNeutralMessage != null) {
            msg = Message.obtain(this.controller.mButtonNeutralMessage);
        }
        if (msg != null) {
            msg.sendToTarget();
        }
        this.controller.mHandler.obtainMessage(1, this.controller.mDialogInterface).sendToTarget();
    }
}
