/*
 * Writes the manager's device list to the database for the active account. It deletes all of that
 * account's rows, then bulk-inserts one row per device. It runs on the manager's background
 * thread, so saves queued by several callers run one after another, and each stores the list as it
 * is when it runs.
 */
package com.mi.dlabs.vr.vrbiz.device;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.account.AccountProvider;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.database.VRDeviceInfoBiz;
import com.mi.dlabs.vr.vrbiz.device.database.VRDeviceInfoData;

import java.util.ArrayList;

final class SaveDeviceListTask implements Runnable {
	private final DeviceListManager manager;
	
	private SaveDeviceListTask(DeviceListManager manger) {
		this.manager = manger;
	}

	public static Runnable create(DeviceListManager manger) {
		return new SaveDeviceListTask(manger);
	}

	@Override
	public final void run() {
		AccountProvider accountProvider = VRBizManager
				.getInstance2().getAccountManager();
		String accountId;
		if (accountProvider.isLoggedIn()) {
			accountId = accountProvider.getToken();
		} else {
			accountId = "0";
		}
		Logger.log(new StringBuilder(
				"VRDeviceListManager saveDeviceListAsync, accountId=")
				.append(accountId).append(", device count=").append(
						manager.devices.size()).toString());
		// The delete comes first so removed devices disappear; an empty list leaves the account
		// with no rows, because the insert is then skipped.
		VRDeviceInfoBiz.deleteAllDeviceByAccountId(accountId);
		ArrayList<VRDeviceInfoData> deviceList = new ArrayList<VRDeviceInfoData>();
		for (DeviceRecord device : manager.devices) {
			VRDeviceInfoData deviceInfo = VRDeviceInfoData
					.createDeviceInfoData(device, accountId);
			// Devices for which createDeviceInfoData returns null are left out of the save.
			if (deviceInfo != null) {
				deviceList.add(deviceInfo);
			}
		}
		if (!deviceList.isEmpty()) {
			VRDeviceInfoBiz.bulkInsertDeviceInfo(deviceList);
		}
	}
}
