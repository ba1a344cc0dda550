/*
 * Keeps the in-memory device list and current device for the active account, loads them lazily
 * from the database, and persists changes through tasks on a private background HandlerThread. The
 * list, current device and loaded flag are package fields shared with the load, append, save,
 * subscribe and query-callback classes. Public reads and mutators call loadDeviceList first when
 * loaded is false. The mutators, loadDeviceList and the server merge all synchronize on the
 * manager. Changes post list-changed, list-empty and current-device-changed events on the default
 * EventBus, and a current-device change is paired with clearDeviceState.
 */
package com.mi.dlabs.vr.vrbiz.device;

import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.bumptech.glide.CommonUtils;
import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.commonbiz.account.AccountProvider;
import com.mi.dlabs.vr.vrbiz.core.VRBizManager;
import com.mi.dlabs.vr.vrbiz.device.database.VRDeviceInfoBiz;
import com.mi.dlabs.vr.vrbiz.device.database.VRDeviceInfoData;
import com.mi.dlabs.vr.vrbiz.event.CurrentDeviceChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.DeviceListChangedEvent;
import com.mi.dlabs.vr.vrbiz.event.DeviceListEmptyEvent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class DeviceListManager {
	/**
	 * A concurrent queue, so the background thread and caller threads can iterate it while it
	 * changes; peek returns the first-added device, which is the fallback current device.
	 */
	final ConcurrentLinkedQueue<DeviceRecord> devices = new ConcurrentLinkedQueue<DeviceRecord>();
	DeviceRecord currentDevice;
	/**
	 * False until loadDeviceList finishes; logout and getCurrentDevice reset it to force a fresh
	 * read from the database.
	 */
	boolean loaded = false;
	private final HandlerThread handlerThread;

	public interface DeviceListCallback {
		void onQueryDeviceList(List<DeviceRecord> list);
	}

	/**
	 * The thread starts a load at once, so a caller on another thread may also reach
	 * loadDeviceList; the synchronized loaded check there keeps the second call from reloading.
	 */
	public DeviceListManager() {
		handlerThread = new HandlerThread("DeviceListThread",
				Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		AndroidSchedulers.from(handlerThread.getLooper()).scheduleDirect(
				LoadDeviceListTask.create(this));
	}

	/**
	 * Each subscription loads the list if needed, emits one snapshot copy, then completes.
	 */
	public final Observable<List<DeviceRecord>> getDeviceListObservable() {
		return Observable.create(DeviceListOnSubscribe.create(this));
	}

	public final DeviceRecord getCurrentDevice() {
		if (!loaded) {
			loadDeviceList();
		}
		// A logged-in account without a current device forces a reload
		if (currentDevice == null
				&& VRBizManager.getInstance2().getAccountManager().isLoggedIn()) {
			// determineCurrentDevice only picks a device when the list is non-empty, so a
			// logged-in account with no stored devices reloads on every call.
			loaded = false;
			loadDeviceList();
		}
		return currentDevice;
	}

	/**
	 * Matching is by exact id only, ignoring device type; a null or empty id returns null without
	 * loading.
	 */
	public final DeviceRecord getDeviceById(String deviceId) {
		if (TextUtils.isEmpty(deviceId)) {
			return null;
		}
		if (!loaded) {
			loadDeviceList();
		}
		for (DeviceRecord device : devices) {
			if (deviceId.equals(device.getDeviceId())) {
				return device;
			}
		}
		return null;
	}

	/**
	 * True only when the types match and both ids have text and are equal; for example, type 1
	 * with the current device's id gives false when the current device is type 3.
	 */
	public final boolean isCurrentDevice(int deviceType, String deviceId) {
		boolean isCurrentDevice = false;
		if (!loaded) {
			loadDeviceList();
		}
		if (DeviceRecord.hasText(deviceId) && currentDevice != null
				&& currentDevice.getDeviceType() == deviceType) {
			String currentDeviceId = currentDevice.getDeviceId();
			if (DeviceRecord.hasText(currentDeviceId)) {
				isCurrentDevice = currentDeviceId.equals(deviceId);
			}
		}
		return isCurrentDevice;
	}

	/**
	 * Picks the first device with the given type and id. It returns false when the id is blank,
	 * nothing matches, or the match is already current, so a repeated call posts no event.
	 */
	public synchronized final boolean setCurrentDevice(int deviceType,
			String deviceId) {
		Logger.log(new StringBuilder(
				"VRDeviceListManager setCurrentDevice, deviceType=").append(
				deviceType).append(", deviceId=").append(deviceId).toString());
		if (DeviceRecord.hasText(deviceId)) {
			if (!loaded) {
				loadDeviceList();
			}
			DeviceRecord newCurrentDevice = null;
			for (DeviceRecord device : devices) {
				if (device.getDeviceType() == deviceType) {
					String currentId = device.getDeviceId();
					if (DeviceRecord.hasText(currentId)
							&& currentId.equals(deviceId)) {
						newCurrentDevice = device;
						break;
					}
				}
			}
			if (newCurrentDevice != null && currentDevice != newCurrentDevice) {
				DeviceRecord oldCurrentDevice = currentDevice;
				currentDevice = newCurrentDevice;
				// Every flag is cleared before the new one is set, so exactly one record is marked
				// current when the save task writes them.
				for (DeviceRecord dev : devices) {
					dev.setCurrent(false);
				}
				currentDevice.setCurrent(true);
				saveDeviceListAsync();
				VRBizManager.getInstance2().clearDeviceState();
				EventBus.getDefault().post(
						new CurrentDeviceChangedEvent(oldCurrentDevice,
								currentDevice));
				Logger.log(new StringBuilder(
						"VRDeviceListManager setCurrentDevice, deviceName=")
						.append(currentDevice.getDeviceName()).toString());
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends only if no equal device is present, then saves and posts list-changed; it returns
	 * true for both a new and an already-present device and false only for null.
	 */
	public synchronized final boolean addDevice(DeviceRecord device) {
		if (device != null) {
			if (!loaded) {
				loadDeviceList();
			}
			Logger.log(new StringBuilder(
					"VRDeviceListManager addDevice, device id=").append(
					device.getDeviceId()).toString());
			Iterator<DeviceRecord> cuttentDev = devices.iterator();
			do {
				if (!cuttentDev.hasNext()) {
					this.devices.add(device);
					saveDeviceListAsync();
					EventBus.getDefault().post(new DeviceListChangedEvent());
					return true;
				}
			} while (!cuttentDev.next().equals(device));
			return true;
		}
		return false;
	}

	public synchronized final boolean removeDevice(DeviceRecord device) {
		boolean result;
		if (device == null) {
			return false;
		} else {
			if (!loaded) {
				loadDeviceList();
			}
			Logger.log(new StringBuilder(
					"VRDeviceListManager remove device, device id = ").append(
					device.getDeviceId()).toString());
			devices.remove(device);
			// On a non-empty list this recomputes the current device from the flags; on an empty
			// list it changes nothing, so the stale current device is cleared below.
			determineCurrentDevice();
			saveDeviceListAsync();
			EventBus.getDefault().post(new DeviceListChangedEvent());
			if (devices.isEmpty()) {
				if (currentDevice != null) {
					currentDevice = null;
					VRBizManager.getInstance2().clearDeviceState();
				}
				EventBus.getDefault().post(new DeviceListEmptyEvent());
			}
			result = true;
		}
		return result;
	}

	public final void handleAccountLogin() {
		Logger.log("VRDeviceListManager handleAccountLogin");
		// Both tasks are queued on the same looper, so the append for the logged-in account
		// finishes before the "0" rows are deleted.
		AndroidSchedulers.from(handlerThread.getLooper()).scheduleDirect(
				AppendDeviceListTask.create(this));
		AndroidSchedulers.from(handlerThread.getLooper()).scheduleDirect(
				DeleteEmptyAccountTask.getInstance());
	}

	/**
	 * Only resets memory; nothing is saved or posted, and the next read reloads for whichever
	 * account is then active.
	 */
	public final void handleAccountLogout() {
		Logger.log("VRDeviceListManager handleAccountLogout");
		currentDevice = null;
		devices.clear();
		loaded = false;
	}

	final synchronized void loadDeviceList() {
		if (!loaded) {
			String accountId;
			// Cleared first so a reload replaces the list rather than merging into it.
			devices.clear();
			AccountProvider accountProvider = VRBizManager.getInstance2()
					.getAccountManager();
			if (accountProvider.isLoggedIn()) {
				accountId = accountProvider.getToken();
			} else {
				accountId = "0";
			}
			List<VRDeviceInfoData> dataItems = VRDeviceInfoBiz
					.getDeviceListByAccountId(accountId);
			if (dataItems != null && !dataItems.isEmpty()) {
				for (VRDeviceInfoData data : dataItems) {
					DeviceRecord device = DeviceRecord.fromData(data);
					if (device != null && !this.devices.contains(device)) {
						this.devices.add(device);
					}
				}
			}
			Logger.log(new StringBuilder(
					"VRDeviceListManager load device list, account id=")
					.append(accountId).append(", device count=")
					.append(devices.size()).toString());
			// loaded is set only after the current device has been chosen.
			determineCurrentDevice();
			loaded = true;
		}
	}

	/**
	 * DeviceListQueryCallback merges the server reply into this list and then calls the callback.
	 */
	public synchronized final void queryDeviceList(DeviceListCallback callback) {
		CommonUtils.getDeviceList(DeviceListQueryCallback.create(this, callback));
	}

	/**
	 * Each call queues a new SaveDeviceListTask, which reads the list when it runs, not when it is
	 * queued.
	 */
	final void saveDeviceListAsync() {
		AndroidSchedulers.from(handlerThread.getLooper()).scheduleDirect(
				SaveDeviceListTask.create(this));
	}

	/**
	 * Uses the first device flagged current; otherwise it flags the first queued device and saves.
	 * On a non-empty list it always posts a current-device event with a null old value. On an
	 * empty list it leaves currentDevice as is and posts nothing.
	 */
	final void determineCurrentDevice() {
		Logger.log("VRDeviceListManager determineCurrentDevice");
		if (!this.devices.isEmpty()) {
			currentDevice = null;
			for (DeviceRecord device : this.devices) {
				if (device.isCurrent()) {
					Logger.log(new StringBuilder(
							"VRDeviceListManager determineCurrentDevice, current id=")
							.append(device.getDeviceId()).toString());
					currentDevice = device;
					break;
				}
			}
			if (currentDevice == null) {
				Logger.log("VRDeviceListManager determineCurrentDevice, has no current device");
				DeviceRecord firstDevice = devices.peek();
				if (firstDevice != null) {
					Logger.log(new StringBuilder(
							"VRDeviceListManager determineCurrentDevice, has no current device, set the first one, id=")
							.append(firstDevice.getDeviceId()).toString());
					firstDevice.setCurrent(true);
					currentDevice = firstDevice;
					saveDeviceListAsync();
				}
			}
			VRBizManager.getInstance2().clearDeviceState();
			EventBus.getDefault().post(
					new CurrentDeviceChangedEvent(null, currentDevice));
		}
	}
}
