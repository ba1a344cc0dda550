/*
 * Runs one step of a media scan. Each run takes one pending file from the session and hands it to
 * the session's connection for scanning. When no files remain, it disconnects and posts a scan
 * state event with value 1. Only one file is handled per run, so the task has to be run again for
 * each remaining file.
 */
package com.mi.dlabs.vr.commonbiz.localmedia;

import com.mi.dlabs.base.task.BackgroundTask;
import com.mi.dlabs.vr.commonbiz.api.model.content.VRScanFile;

import de.greenrobot.event.EventBus;

final class MediaScanTask extends BackgroundTask {

    private LocalMediaScanner.ScanClient session;

    MediaScanTask(LocalMediaScanner.ScanClient session) {
        this.session = session;
    }

    @Override
    public void doInBackground(Object params) {
        // A null list is treated the same as an empty one and ends the scan.
        if(session.scannedFiles != null && !session.scannedFiles.isEmpty()) {
            // files are scanned one at a time, taken from the end of the list
            VRScanFile.ScanFilePathInfo fileInfo = (VRScanFile.ScanFilePathInfo) session.scannedFiles.remove(session.scannedFiles.size() -1);
            session.connection.scanFile(fileInfo.filePath, fileInfo.mineType);
        } else {
            session.connection.disconnect();
            EventBus.getDefault().post(new LocalMediaScanner.MediaScanStateEvent(1));
        }
    }
}
