package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;

final class PassportToggleClickListener implements View.OnClickListener {

    private final PassportLoginActivity activity;
    /**
     * Fixed at creation, so every click of a given listener shows or hides the password the same way.
     */
    private final boolean visible;

    private PassportToggleClickListener(final PassportLoginActivity activity, final boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public static View.OnClickListener create(final PassportLoginActivity activity, final boolean visible) {
        return new PassportToggleClickListener(activity, visible);
    }

    @Override
    public final void onClick(final View v) {
        new PasswordVisibilityListener(activity).onCheckedChanged(null, visible);
    }

}
