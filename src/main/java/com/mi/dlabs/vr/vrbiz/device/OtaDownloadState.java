/*
 * Holds an over-the-air download's status, sizes and init flag; the constructor copies each value
 * from a channel OTA info item, replacing the field defaults.
 */
package com.mi.dlabs.vr.vrbiz.device;

import com.mi.dlabs.vr.commonbiz.api.model.channel.VRChannelOTAInfoValue;

public final class OtaDownloadState {
	public long downloadedSize;
	public boolean initialized = true;
	public int status = -99;
	public long totalSize;

	public OtaDownloadState(VRChannelOTAInfoValue.VRChannelOTAInfoValueItem valueItem) {
		this.status = valueItem.status;
		this.downloadedSize = valueItem.downloadedSize;
		this.totalSize = valueItem.totalSize;
		this.initialized = valueItem.isInit;
	}
}
