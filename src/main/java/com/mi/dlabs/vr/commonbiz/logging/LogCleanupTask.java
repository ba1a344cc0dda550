/*
 * Background task that deletes expired log files from the log directory on external storage, or
 * creates the directory when it is missing.
 */
package com.mi.dlabs.vr.commonbiz.logging;

import android.os.Environment;

import com.mi.dlabs.base.task.TaskRunner;

import java.io.File;

final class LogCleanupTask extends TaskRunner.Task {
    LogCleanupTask(LogManager logManager) {
    }

    @Override
    public final void run() {
        File logDir = new File(Environment.getExternalStorageDirectory(), LogManager.logDirectory);
        if (logDir.isDirectory()) {
            // OldLogFilter accepts only .txt files whose date name is older than the retention
            // window; listFiles can return null, which is checked below.
            File[] oldFiles = logDir.listFiles(new OldLogFilter(this));
            if (oldFiles != null) {
                for (File oldFile : oldFiles) {
                    oldFile.delete();
                }
            }
        } else {
            // When the path is missing or is not a directory, nothing is deleted on this run.
            logDir.mkdirs();
        }
    }
}
