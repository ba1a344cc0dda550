package com.mi.dlabs.vr.vrbiz.account.activity;

import android.view.View;
import android.widget.CheckBox;

/**
 * Only the checkbox, not the activity, is held: each click toggles it. The clicked view is
 * ignored.
 */
final class TokenCheckBoxClickListener implements View.OnClickListener {

    private final CheckBox checkBox;

    private TokenCheckBoxClickListener(final CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public static View.OnClickListener create(final CheckBox checkBox) {
        return new TokenCheckBoxClickListener(checkBox);
    }

    @Override
    public final void onClick(final View v) {
        checkBox.toggle();
    }

}
