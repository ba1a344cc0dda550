/*
 * Builds the list of local paths to media-scan and asks the config API for more, and the API
 * callback starts the scan itself. doInBackground collects the default video directory, the plain
 * files at the external storage root and the DCIM entries that CameraDirFilter accepts. It then
 * sends a GET whose ScanResultCallback appends the server paths and starts a ScanClient. The
 * scanner is fetched once, in the constructor, for that callback to use.
 */
package com.mi.dlabs.vr.commonbiz.localmedia;

import android.os.Environment;

import com.mi.dlabs.base.task.BackgroundTask;
import com.mi.dlabs.vr.commonbiz.api.request.ApiRequest;
import com.mi.dlabs.vr.commonbiz.api.request.RequestCacheManager;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRScanFile;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.commonbiz.miservice.StatsCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ScanFileListTask extends BackgroundTask {
	LocalMediaScanner scanner;
	private int pathType;

	public ScanFileListTask(int pathType) {
		this.pathType = pathType;
		this.scanner = AppComponentHolder.getInstance().getLocalMediaScanner();
	}

	@Override
	public final void doInBackground(Object paramObject) {
		ArrayList<VRScanFile.ScanFilePathInfo> allPaths = new ArrayList<VRScanFile.ScanFilePathInfo>();
		allPaths.addAll(collectLocalPaths());
		ScanResultCallback finish = new ScanResultCallback(this, allPaths);

		// Logged-in users use the v3 path and server, all others v2; pathType is appended as a
		// suffix, so type 2 gives /v3/config/client/filepath2.
		String url = "/v2/config/client";
		ApiRequest.ServerVersion version = ApiRequest.ServerVersion.SERVER_V2;

		if (AppComponentHolder.getInstance().getAccountManager().isLoggedIn()) {
			url = "/v3/config/client";
			version = ApiRequest.ServerVersion.SERVER_V3;
		}

		url += "/filepath" + this.pathType;

		RequestCacheManager requestCacheManager = new RequestCacheManager();
		ApiRequest request = new ApiRequest.Builder<VRScanFile>()
				.name("GET").path(url).serverVersion(version).cacheManager(requestCacheManager)
				.responseListener(new StatsCallback("getRemoteScanFileList", null, null))
				.responseClass(VRScanFile.class).callback(finish).build();
		AppComponentHolder.getInstance().getApiManager().sendRequest(request);
	}

	private List<VRScanFile.ScanFilePathInfo> collectLocalPaths() {
		List<VRScanFile.ScanFilePathInfo> rawPaths = new ArrayList<>();
		rawPaths.add(new VRScanFile.ScanFilePathInfo(AppConfig.VIDEO_DIR, "video/*"));
		// Only plain files at the storage root are added; directories at the root are reached only
		// through the entries added here and below.
		File[] files = Environment.getExternalStorageDirectory().listFiles();
		if ((files != null) && (files.length > 0)) {
			for (File file : files) {
				if ((file != null) && (file.isFile())) {
					rawPaths.add(new VRScanFile.ScanFilePathInfo(file.getAbsolutePath(), "video/*"));
				}
			}
		}
		// Plain files directly under DCIM also pass CameraDirFilter, because it checks only the
		// name.
		File[] array = new File(Environment.getExternalStorageDirectory(),
				"DCIM").listFiles(new CameraDirFilter(this));
		if((array != null) && (array.length > 0)) {
			int i = array.length;
			for(int j = 0; j < i; j++) {
				File localFile = array[j];
				if(localFile == null) {
					continue;
				}
				rawPaths.add(new VRScanFile.ScanFilePathInfo(localFile.getAbsolutePath(), "video/*"));
			}
		}
		return rawPaths;
	}
}
