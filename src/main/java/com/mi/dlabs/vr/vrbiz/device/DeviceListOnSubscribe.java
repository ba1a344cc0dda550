/*
 * Gives each subscriber of the device list observable one snapshot of the manager's devices,
 * loading them first if needed. Until a preference flag is set, it looks for a device of type 3.
 * When it finds one, it sets the flag and records a user-type statistics property, so the property
 * is recorded once per flag.
 */
package com.mi.dlabs.vr.vrbiz.device;

import com.bumptech.glide.load.prefs.SettingsPreferences;
import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Iterator;

final class DeviceListOnSubscribe implements ObservableOnSubscribe {
	private final DeviceListManager manager;

	private DeviceListOnSubscribe(DeviceListManager manger) {
		this.manager = manger;
	}

	public static ObservableOnSubscribe create(
			DeviceListManager manger) {
		return new DeviceListOnSubscribe(manger);
	}

	@Override
	public final void subscribe(ObservableEmitter emitter) {
		if (!manager.loaded) {
			manager.loadDeviceList();
		}
		if (!SettingsPreferences.getSetting(AppContextHolder.getContext(),
				"pref_has_record_user_type", false)) {
			// Stops at the first type-3 device; a list without one leaves the flag unset, so the
			// check repeats on the next subscription.
			Iterator<DeviceRecord> cuttentDev = manager.devices.iterator();
			boolean hasGlass = false;

			while (true) {
				if (!cuttentDev.hasNext()) {

					break;
				}
				if ((cuttentDev.next()).getDeviceType() == 3) {
					hasGlass = true;

					break;
				}
			}

			if (hasGlass) {
				SettingsPreferences.putSetting(AppContextHolder.getContext(),
						"pref_has_record_user_type", true);
				StatisticsHelper
						.recordStringProperty(
								"category_stat_property",
								"key_user_type",
								AppConfig.VIEW_TYPE_NAMES[3]);
			}
		}
		// A copy, so subscribers don't see later changes to the queue.
		emitter.onNext(new ArrayList(manager.devices));
		emitter.onComplete();
	}
}
