/*
 * Handles the server's device-list reply by merging it into the manager while holding the
 * manager's lock. Local type-3 devices that the server still lists get their fields updated, those
 * it no longer lists are removed, and server devices not yet held locally are appended. After the
 * merge it fixes the current device, passes the caller a copy of the list, saves only on change,
 * and posts list-empty when nothing remains. A failed reply, or one without data, calls the
 * callback with null and leaves the list untouched.
 */
package com.mi.dlabs.vr.vrbiz.device;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.model.device.VRV1ODeviceList;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.event.DeviceListEmptyEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DeviceListQueryCallback implements ApiRequest.FinishCallback {
	private final DeviceListManager manager;
	private final DeviceListManager.DeviceListCallback callback;

	private DeviceListQueryCallback(DeviceListManager manger,
			DeviceListManager.DeviceListCallback cb) {
		this.manager = manger;
		this.callback = cb;
	}

	public static ApiRequest.FinishCallback create(
			DeviceListManager manger, DeviceListManager.DeviceListCallback cb) {
		return new DeviceListQueryCallback(manger, cb);
	}

	@Override
	public final void onFinished(Object requestTag, ApiErrorCode error) {
		// The reply object arrives as the request tag; success is judged from the reply itself,
		// and error is not read.
		VRV1ODeviceList response = (VRV1ODeviceList) requestTag;
		if (response != null && response.isSuccess() && response.data != null) {
			// Keyed by device id, so if the server lists an id twice the later entry wins.
			Map<String, DeviceRecord> stateJson = new HashMap<String, DeviceRecord>();
			List<DeviceRecord> infoJson = new ArrayList<DeviceRecord>();
			if (response.data.list != null) {
				for (VRV1ODeviceList.VRV1ODeviceListDataItem entity : response.data.list) {
					DeviceRecord device = new DeviceRecord(entity);
					stateJson.put(device.getDeviceId(), device);
					infoJson.add(device);
				}
			}
			Logger.log(new StringBuilder(
					"VRDeviceListManager query device list from server, device count=")
					.append(stateJson.size()).toString());
			int listChanged = 0;
			synchronized (manager) {
			// Sync local type-3 devices with the server list; drop those the server no longer has
			for (DeviceRecord device : manager.devices) {
				if (device != null && device.getDeviceType() == 3) {
					if (stateJson.containsKey(device.getDeviceId())) {
						DeviceRecord serverDevice = stateJson.get(device.getDeviceId());
						// Secret, name and BLE address are copied only when the server value is
						// non-null. Bind time is always copied when it differs.
						if (serverDevice != null) {
							if (serverDevice.getSecret() != null
									&& !serverDevice.getSecret().equals(device.getSecret())) {
								device.setSecret(serverDevice.getSecret());
								listChanged = 1;
							}
							if (device.getBindTime() != serverDevice.getBindTime()) {
								device.setBindTime(serverDevice.getBindTime());
								listChanged = 1;
							}
							if (serverDevice.getDeviceName() != null
									&& !serverDevice.getDeviceName().equals(device.getDeviceName())) {
								device.setDeviceName(serverDevice.getDeviceName());
								listChanged = 1;
							}
							if (serverDevice.getBleMac() != null
									&& !serverDevice.getBleMac().equals(device.getBleMac())) {
								device.setBleMac(serverDevice.getBleMac());
								listChanged = 1;
							}
						}
						continue;
					}
					// A dropped device that was current leaves currentDevice null, so
					// determineCurrentDevice picks a new one below.
					if (manager.currentDevice != null
							&& device.getDeviceId().equals(manager.currentDevice.getDeviceId())) {
						manager.currentDevice = null;
					}
					// Removing while iterating is allowed by the queue's weakly consistent
					// iterator.
					manager.devices.remove(device);
					listChanged = 1;
				}
			}
			// Containment uses equals, so a server device equal to an updated local one is not
			// added again; new devices go to the end of the queue.
			for (DeviceRecord device2 : stateJson.values()) {
				if (!manager.devices.contains(device2)) {
					manager.devices.add(device2);
					listChanged = 1;
				}
			}
			// Runs when nothing is current, for example after the current device was dropped
			// above.
			if (manager.currentDevice == null) {
				manager.determineCurrentDevice();
			}
			if (this.callback != null) {
				// Called while still holding the manager lock.
				this.callback
						.onQueryDeviceList(new ArrayList<DeviceRecord>(
								this.manager.devices));
			}
			if (listChanged != 0) {
				Logger.log("VRDeviceListManager query device list from server has update");
				manager.saveDeviceListAsync();
			}
			// Same as removeDevice: an emptied list clears the current device and the device
			// state.
			if (this.manager.devices.isEmpty()) {
				if (this.manager.currentDevice != null) {
					this.manager.currentDevice = null;
					VRBizManager.getInstance2().clearDeviceState();
				}
				EventBus.getDefault()
						.post(new DeviceListEmptyEvent());
			}
			}
		} else if (callback != null) {
			callback.onQueryDeviceList(null);
		}
	}
}
