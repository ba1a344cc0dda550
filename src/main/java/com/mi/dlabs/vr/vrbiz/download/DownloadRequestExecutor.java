/*
 * Turns a DownloadRequest into a download job: it builds the job from the request's URL,
 * destination file and title, then enqueues and starts it. It then records the request in the
 * queue and the download-request store and broadcasts a new-download intent within this app. The
 * result is true only when the store insert returns a positive value.
 */
package com.mi.dlabs.vr.vrbiz.download;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mi.dlabs.base.app.AppContextHolder;
import com.mi.dlabs.component.downloadmanager.request.DownloadRequestBuilder;
import com.mi.dlabs.vr.commonbiz.component.AppComponentHolder;
import com.mi.dlabs.vr.commonbiz.download.QueueDownloadManager;
import com.mi.dlabs.vr.commonbiz.download.data.DownloadRequest;

import java.io.File;

public final class DownloadRequestExecutor extends QueueDownloadManager {

  @Override protected final boolean executeDownloadRequest(DownloadRequest download) {
    boolean updated = false;
    // A null request, or one whose isValid is false, returns false and nothing is enqueued.
    if (download != null && download.isValid()) {
      DownloadRequestBuilder b = new DownloadRequestBuilder(Uri.parse(download.getUrl()));
      File path = new File(download.getLocalPath());
      b.setDestinationUri(Uri.fromFile(path));
      b.setTitle(download.getTitle());
      b.setVisibleInDownloadsUi(true);
      long id = mManager.enqueue(b);
      // The enqueue id is written back before the check below, so a failed enqueue still leaves
      // its non-positive id on the request.
      download.setDownloadId(id);
      // Only a positive id leads to starting the download, setting status 1, adding the request to
      // the queue and storing it.
      if (download.getDownloadId() > 0) {
        mManager.startDownload(id);
        download.setDownloadStatus(1);
        add(download);
        long r = AppComponentHolder.getInstance()
            .getDownloadRequestBiz()
            .insertDownloadRequest(download);
        updated = r > 0;
        // notify the app's own components about the newly queued download
        if (updated && !TextUtils.isEmpty(download.getPackageName())) {
          Intent intent = new Intent("com.mi.dlabs.vr.ACTION_NEW_DOWNLOAD");
          // Receivers read the extras under the keys "package" and "downloadId".
          intent.putExtra("package", download.getPackageName());
          intent.putExtra("downloadId", download.getDownloadId());
          intent.setPackage(AppContextHolder.getContext().getPackageName());
          AppContextHolder.getContext().sendBroadcast(intent);
        }
      }
    }
    return updated;
  }
}
