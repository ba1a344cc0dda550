/*
 * Passes a switch toggle to the preference's change listener. If the listener accepts, the new
 * state is stored; if it vetoes, the switch is flipped back with this listener detached, so the
 * revert does not re-enter.
 */
package com.mi.dlabs.component.preferenceview;

import android.widget.CompoundButton;

final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private MySwitchPreference preference;

    SwitchCheckedListener(MySwitchPreference preference) {
        this.preference = preference;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.preference.callChangeListener(Boolean.valueOf(isChecked))) {
            this.preference.setChecked(isChecked);
        } else {
            buttonView.setOnCheckedChangeListener(null);
            buttonView.setChecked(!isChecked);
            buttonView.setOnCheckedChangeListener(this);
        }
    }
}
