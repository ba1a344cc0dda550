/*
 * Dialog button listener that runs the Runnable it was created with when clicked, whatever the
 * button or dialog; with a null action the click does nothing. runAfterFirstDownloadTip uses it
 * for its confirm button.
 */
package com.mi.dlabs.vr.vrbiz.uri;

import android.content.DialogInterface;

/**
 * 确认点击监听器
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {

    private final Runnable action;

    private ConfirmClickListener(Runnable action) {
        this.action = action;
    }

    public final static DialogInterface.OnClickListener create(Runnable action) {
        return new ConfirmClickListener(action);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (action != null) {
            action.run();
        }
    }

}
