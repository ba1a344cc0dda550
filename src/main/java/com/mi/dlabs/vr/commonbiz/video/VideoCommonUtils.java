/*
 * Works out a status code for a downloaded video. It combines the stored DownloadRequest of type 1
 * with whether the downloaded file is on disk. The two-argument getVideoStatus looks the request
 * up and passes it to the three-argument form, which relies on isVideoExisted. isVideoExisted
 * checks the path that AppHelper gives for the remote id and name. A request with status 8 whose
 * file has gone is deleted as a side effect.
 */
package com.mi.dlabs.vr.commonbiz.video;

import android.text.TextUtils;

import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.appmanager.AppHelper;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;

import java.io.File;

public class VideoCommonUtils {
	public static int getVideoStatus(long remoteId, String name) {
		DownloadRequest downloadRequest = AppComponentHolder.getInstance().getDownloadRequestBiz()
				.getDownloadRequestByRemoteIdAndType(remoteId, 1);
		return getVideoStatus(remoteId, name, downloadRequest);
	}

	/**
	 * Result codes: a request status of 4 gives 2, an active download gives 1, a status of 8 with
	 * its file present gives 4, and anything else gives 0. For example, status 8 with a missing
	 * file deletes the request and returns 0.
	 */
	public static int getVideoStatus(long remoteId, String name, DownloadRequest downloadRequest) {
		int status = 0;
		if (downloadRequest != null) {
			int downloadStatus = downloadRequest.getDownloadStatus();
			if (downloadStatus == 4) {
				status = 2;
			} else if (downloadRequest.isDownloading()) {
				status = 1;
			} else if (downloadStatus == 8) {
				final String filePath = AppHelper.getDownloadedFilePath(remoteId, name);
				if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
					AppComponentHolder.getInstance().getDownloadRequestBiz()
							.deleteDownloadRequestByDownloadId(downloadRequest.getDownloadId());
				} else {
					status = 4;
				}
			}
		}

		// A file on disk overrides every request-based result with 4, so even a null request
		// reports 4 when the file exists.
		if (isVideoExisted(remoteId, name)) {
			status = 4;
		}

		return status;
	}

	public static boolean isVideoExisted(long remoteId, String name) {
		final String filePath = AppHelper.getDownloadedFilePath(remoteId, name);
		return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
	}
}
