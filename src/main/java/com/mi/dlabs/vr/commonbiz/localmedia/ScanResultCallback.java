/*
 * Merges the scan paths returned by the server into the locally collected list and starts a
 * ScanClient over the combined list. The error argument is never checked, so a failed or empty
 * response still scans the local paths.
 */
package com.mi.dlabs.vr.commonbiz.localmedia;

import android.os.Environment;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.api.code.ApiErrorCode;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRScanFile;

import java.util.ArrayList;

/**
 * Scan result call back
 */
final class ScanResultCallback implements ApiRequest.FinishCallback {
	private ScanFileListTask task;
	private ArrayList<VRScanFile.ScanFilePathInfo> list;

	ScanResultCallback(ScanFileListTask paramScanFileListTask, ArrayList<VRScanFile.ScanFilePathInfo> paramArrayList) {
		this.task = paramScanFileListTask;
		this.list = paramArrayList;
	}

	@Override
	public final void onFinished(Object data, ApiErrorCode error) {
		VRScanFile localVRScanFile = (VRScanFile) data;
		ArrayList<VRScanFile.ScanFilePathInfo> lst = new ArrayList<VRScanFile.ScanFilePathInfo>();
		if ((localVRScanFile != null) && (localVRScanFile.data != null) && (localVRScanFile.data.list != null)) {
			for (VRScanFile.ScanFilePathInfo list1 : localVRScanFile.data.list) {
				if (list1.filePath != null) {
					if (list1.filePath.isEmpty()) {
						continue;
					} else {
						// Server paths are joined to the external storage root with no separator
						// added, so a filePath of /Movies becomes the storage root followed by
						// /Movies; entries with a null or empty path are dropped.
						list1.filePath = (Environment.getExternalStorageDirectory() + "" + list1.filePath);
						lst.add(list1);
					}
				}
			}
		}
		list.addAll(lst);

		this.task.scanner.new ScanClient(AppContextHolder.getContext(), this.list)
				.startScan();
	}
}
