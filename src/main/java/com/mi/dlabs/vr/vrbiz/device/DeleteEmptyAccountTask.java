/*
 * Deletes every stored device row under the logged-out account id "0"; handleAccountLogin queues
 * it on the same thread right after the append task.
 */
package com.mi.dlabs.vr.vrbiz.device;

import com.mi.dlabs.component.log.Logger;
import com.mi.dlabs.vr.vrbiz.device.database.VRDeviceInfoBiz;

final class DeleteEmptyAccountTask implements Runnable {
	private static final DeleteEmptyAccountTask INSTANCE = new DeleteEmptyAccountTask();
	
	private DeleteEmptyAccountTask() {
	}

	@Override
	public final void run() {
		Logger.log(
				"VRDeviceListManager deleteEmptyAccountDeviceListAsync");
		VRDeviceInfoBiz.deleteAllDeviceByAccountId(
				"0");
	}

	public static Runnable getInstance() {
		return INSTANCE;
	}
}
