/*
 * Routes clicks on the three dialog buttons: the clicked view is matched by identity against the
 * controller's buttons, a copy of that button's stored message is sent, and a dismiss message is
 * always posted afterwards.
 */
package com.xiaomi.passport.widget;

import android.os.Message;
import android.view.View;

final class DialogButtonClickListener implements View.OnClickListener {
	
	private DialogController controller;

	DialogButtonClickListener(DialogController controller) {
	    
	    this.controller = controller;
	}
	
	@Override
	public void onClick(View v) {
        Message m = null;
        if (v == controller.positiveButton && controller.positiveButtonMessage != null) {
            // Message.obtain copies the stored template, so the original survives dispatch and can
            // be sent again on a later click.
            m = Message.obtain(controller.positiveButtonMessage);
        } else if (v == controller.negativeButton && controller.negativeButtonMessage != null) {
            m = Message.obtain(controller.negativeButtonMessage);
        } else if (v == controller.neutralButton && controller.neutralButtonMessage != null) {
            m = Message.obtain(controller.neutralButtonMessage);
        }
        if (m != null) {
            m.sendToTarget();
        }
        // Sent even when no button matched; because both go through the same handler queue, the
        // button's listener runs before the dismissal.
        controller.handler.obtainMessage(DialogController.ButtonHandler.MSG_DISMISS_DIALOG, controller.dialogInterface)
        					.sendToTarget();
	}
}
