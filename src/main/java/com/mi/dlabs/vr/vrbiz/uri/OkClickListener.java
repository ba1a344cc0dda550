/*
 * Dialog button listener that runs the Runnable it was created with when clicked, whatever the
 * button; with a null action the click does nothing. runAfterNetworkCheck uses it for its OK
 * button.
 */
package com.mi.dlabs.vr.vrbiz.uri;

import android.content.DialogInterface;

/**
 * OK的点击监听器
 */
final class OkClickListener implements DialogInterface.OnClickListener {

    private final Runnable action;

    private OkClickListener(Runnable action) {
        this.action = action;
    }

    public final static DialogInterface.OnClickListener create(Runnable action) {
        return new OkClickListener(action);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (action != null) {
            action.run();
        }
    }

}
