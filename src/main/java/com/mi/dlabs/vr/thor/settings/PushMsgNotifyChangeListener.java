package com.mi.dlabs.vr.thor.settings;

import android.preference.Preference;

import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;
import com.mi.dlabs.vr.vrbiz.event.PushMsgNotifyChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * Change listener of ThorSettingsActivity for the push message switch. A Boolean value is
 * counted on or off, every change is posted as a PushMsgNotifyChangeEvent; the change is always
 * accepted.
 */
final class PushMsgNotifyChangeListener implements Preference.OnPreferenceChangeListener {
    PushMsgNotifyChangeListener(ThorSettingsActivity activity) {
        // The screen is named by the caller; the listener needs nothing of it.
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (newValue instanceof Boolean) {
            if ((Boolean) newValue) {
                StatisticsHelper.recordEvent("category_stat_count", "key_settings_push_msg_notify_on");
            } else {
                StatisticsHelper.recordEvent("category_stat_count", "key_settings_push_msg_notify_off");
            }
        }
        EventBus.getDefault().post(new PushMsgNotifyChangeEvent());
        return true;
    }
}
