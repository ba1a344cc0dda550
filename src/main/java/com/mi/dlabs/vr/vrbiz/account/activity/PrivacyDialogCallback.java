/*
 * Reacts to the privacy dialog shown by SystemAccountLoginActivity. Agreeing saves
 * EVER_SHOW_PRIVACY_DIALOG as true in the settings for the activity's base context. Exiting posts
 * a FinishActivityEvent on the default EventBus for its subscribers.
 */
package com.mi.dlabs.vr.vrbiz.account.activity;

import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.vr.commonbiz.event.FinishActivityEvent;
import com.mi.dlabs.vr.vrbiz.account.PrivacyDialog;

import de.greenrobot.event.EventBus;

final class PrivacyDialogCallback implements PrivacyDialog.PrivacyCallback {

    private SystemAccountLoginActivity activity;

    PrivacyDialogCallback(SystemAccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAgree() {
        SettingsPreferences.putSetting(activity.getBaseContext(), "EVER_SHOW_PRIVACY_DIALOG", true);
    }

    @Override
    public final void onExit() {
        EventBus.getDefault().post(new FinishActivityEvent());
    }

}
