/*
 * Runs on the manager's background thread after login and merges the active account's stored
 * devices into the in-memory list. It skips records that are null after conversion or already
 * present. It then keeps or picks the current device and schedules a save. It posts a list-changed
 * event only when something was added, and a current-device event only when the current record
 * object differs from before. It reads and writes the manager's package-level devices and
 * currentDevice fields directly.
 */
package com.mi.dlabs.vr.vrbiz.device;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.account.AccountProvider;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.database.VRDeviceInfoBiz;
import com.mi.dlabs.vr.vrbiz.device.database.VRDeviceInfoData;
import com.mi.dlabs.vr.vrbiz.event.CurrentDeviceChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.DeviceListChangedEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

final class AppendDeviceListTask implements Runnable {
	private final DeviceListManager manager;
	
	private AppendDeviceListTask(DeviceListManager manger) {
		this.manager = manger;
	}

	public static Runnable create(DeviceListManager listManager) {
		return new AppendDeviceListTask(listManager);
	}

	@Override
	public final void run() {
		String accountId;
		boolean isModified = false;
		AccountProvider accountProvider = VRBizManager.getInstance2()
				.getAccountManager();
		if (accountProvider.isLoggedIn()) {
			accountId = accountProvider.getToken();
		} else {
			// The logged-out account id is "0"; the load and save tasks use the same key, and
			// DeleteEmptyAccountTask deletes it.
			accountId = "0";
		}
		Logger.log(new StringBuilder(
				"VRDeviceListManager appendCurrentAccountDeviceListAsync, accountId=")
				.append(accountId).toString());
		List<VRDeviceInfoData> dataItems = VRDeviceInfoBiz
				.getDeviceListByAccountId(accountId);
		if (dataItems != null && !dataItems.isEmpty()) {
			for (VRDeviceInfoData data : dataItems) {
				DeviceRecord device = DeviceRecord.fromData(data);
				if (device != null && !manager.devices.contains(device)) {
					manager.devices.add(device);
					isModified = true;
				}
			}
		}
		// Captured before the current device is recomputed, so the reference comparison at the end
		// can detect a change.
		DeviceRecord oldCurrentDevice = manager.currentDevice;
		if (manager.currentDevice == null) {
			manager.determineCurrentDevice();
		} else {
			// An existing current device stays current; every flag is cleared first so merged
			// records stored as current don't leave two devices flagged.
			for (DeviceRecord dev : manager.devices) {
				dev.setCurrent(false);
			}
			manager.currentDevice.setCurrent(true);
		}
		manager.saveDeviceListAsync();
		if (isModified) {
			EventBus.getDefault().post(new DeviceListChangedEvent());
		}
		if (oldCurrentDevice != manager.currentDevice) {
			VRBizManager.getInstance2().clearDeviceState();
			EventBus.getDefault().post(
					new CurrentDeviceChangedEvent(oldCurrentDevice,
							manager.currentDevice));
		}
	}
}
