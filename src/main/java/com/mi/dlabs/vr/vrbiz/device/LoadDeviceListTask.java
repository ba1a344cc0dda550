/*
 * Wraps loadDeviceList as a Runnable so the manager's constructor can run the first load on its
 * background thread rather than the caller's.
 */
package com.mi.dlabs.vr.vrbiz.device;

final class LoadDeviceListTask implements Runnable {
	private final DeviceListManager manager;
	
	private LoadDeviceListTask(DeviceListManager manger) {
		this.manager = manger;
	}

	public static Runnable create(DeviceListManager manger) {
		return new LoadDeviceListTask(manger);
	}

	@Override
	public final void run() {
		manager.loadDeviceList();
	}
}
