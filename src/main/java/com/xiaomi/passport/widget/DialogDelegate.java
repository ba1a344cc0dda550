package com.xiaomi.passport.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.Window;

/**
 * Creates a DialogController and forwards title, message, custom view and button calls to it.
 */
public final class DialogDelegate extends DialogBase {
	
	/*package*/ DialogController controller;

	public DialogDelegate(Context context, android.content.DialogInterface dialogInterface, Window window) {
        this.controller = new DialogController(context, dialogInterface, window);
    }

	@Override
	public void setTitle(CharSequence title) {
		controller.setTitle(title);
	}

	@Override
	public void setMessage(CharSequence message) {
        controller.setMessage(message);
    }

	@Override
	public void setCustomView(View view) {
        controller.setCustomView(view);
    }
	
	/**
     * Sets a click listener to be invoked when the button is clicked.
     * The given {@code msg} is ignored.
     *
     * @param whichButton Which button, can be one of
     *            {@link android.content.DialogInterface#BUTTON_POSITIVE},
     *            {@link android.content.DialogInterface#BUTTON_NEGATIVE}, or
     *            {@link android.content.DialogInterface#BUTTON_NEUTRAL}
     * @param text The text to display in the button.
     * @param listener The {@link android.content.DialogInterface.OnClickListener} to use.
     * @param msg Not used.
     */
	@Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener,
            Message msg) {
        // A caller-supplied message is dropped, so clicks always go through the listener and
        // ButtonHandler. With a null listener, the button only dismisses the dialog.
        controller.setButton(whichButton, text, listener, null);
    }

	/**
	 * Adds nothing to Builder. AppDialogBuilder writes its fields directly.
	 */
	public static final class ControllerParamsBuilder extends Builder {

        public ControllerParamsBuilder(Context context) {
            super(context);
        }
        
	}

}
