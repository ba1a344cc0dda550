/*
 * Expands the given paths into a list of files and drives an Android MediaScannerConnection over
 * them, posting a MediaScanStateEvent with state 0 once connected. ScanClient.startScan collects
 * the files recursively before it connects. The connect callback and each completed-scan callback
 * submit a MediaScanTask built from this client.
 */
package com.mi.dlabs.vr.commonbiz.localmedia;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRScanFile;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMediaScanner {
	/** 媒体扫描事件状态 */
	public static class MediaScanStateEvent {
		public int state;

		public MediaScanStateEvent(int paramInt) {
			this.state = paramInt;
		}
	}

	public final class ScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
		MediaScannerConnection connection;
		private List<VRScanFile.ScanFilePathInfo> pendingPaths = null;
		/**
		 * Filled only by startScan, and before connect() is called, so the list is complete by the
		 * time any callback submits a task.
		 */
		List<VRScanFile.ScanFilePathInfo> scannedFiles = null;

		public ScanClient(Context context, List<VRScanFile.ScanFilePathInfo> pendingPaths) {
			this.pendingPaths = pendingPaths;
			this.connection = new MediaScannerConnection(context, this);
		}

		public final void startScan() {
			// Null or empty input returns without connecting, so no callbacks or state event
			// follow.
			if ((this.pendingPaths == null) || (this.pendingPaths.isEmpty())) {
				return;
			}
			this.scannedFiles = new ArrayList<>();
			for (VRScanFile.ScanFilePathInfo path : this.pendingPaths) {
				collectFiles(path);
			}
			this.connection.connect();
		}

		/**
		 * A file is kept as given, while a directory recurses into each child with the parent's
		 * mineType. An empty, unreadable or missing path adds nothing, because listFiles returns
		 * null or no entries.
		 */
		private void collectFiles(VRScanFile.ScanFilePathInfo paramScanFilePathInfo) {
			File localFile = new File(paramScanFilePathInfo.filePath);
			if (localFile.isFile()) {
				this.scannedFiles.add(paramScanFilePathInfo);
			}
			else {
				File[] files = localFile.listFiles();
				if ((files == null) || (files.length <= 0)) {
					return;
				}
				for (File file : files) {
					collectFiles(new VRScanFile.ScanFilePathInfo(file.getAbsolutePath(), paramScanFilePathInfo.mineType));
				}
			}
		}

		private void submitResult() {
			AppContextHolder.getTaskRunner().submit(
					new MediaScanTask(this));
		}

		@Override
		public final void onMediaScannerConnected() {
			EventBus.getDefault().post(new MediaScanStateEvent(0));
			submitResult();
		}

		@Override
		public final void onScanCompleted(String paramString, Uri paramUri) {
			submitResult();
		}

	}
}
