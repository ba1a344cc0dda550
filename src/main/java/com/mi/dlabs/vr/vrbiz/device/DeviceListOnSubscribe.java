package com.mi.dlabs.vr.vrbiz.device;

import com.bumptech.glide.load.a.b_2;
import com.mi.dlabs.app.AppContext;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.miservice.StatisticsHelper;

import io.reactivex.a_2;
import io.reactivex.d_2;

import java.util.ArrayList;
import java.util.Iterator;

final class DeviceListOnSubscribe implements d_2 {
	private final DeviceListManager manager;

	private DeviceListOnSubscribe(DeviceListManager manger) {
		this.manager = manger;
	}

	public static d_2 create(
			DeviceListManager manger) {
		return new DeviceListOnSubscribe(manger);
	}

	/**
	 * Loads the list if needed, then passes on a copy of the queue.
	 */
	@Override
	public final void subscribe$43f8f32(a_2 emitter) {
		if (!manager.loaded) {
			manager.loadDeviceList();
		}
		// The stored flag makes this statistic get recorded at most once. It is set only after a
		// device of type 3 has been seen.
		if (!b_2.a(AppContext.AppContextHolder.getContext(),
				"pref_has_record_user_type", false)) {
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
				b_2.b(AppContext.AppContextHolder.getContext(),
						"pref_has_record_user_type", true);
				StatisticsHelper
						.recordStringProperty(
								"category_stat_property",
								"key_user_type",
								AppConfig.VIEW_TYPE_NAMES[3]);
			}
		}
		emitter.a(new ArrayList(manager.devices));
		emitter.g_();
	}
}
