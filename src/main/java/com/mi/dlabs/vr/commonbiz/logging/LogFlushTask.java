/*
 * Background task that drains LogManager's shared pending-entry queue. When external storage is
 * unmounted or low, it sends entries to logcat. Otherwise it appends them to a per-day text file
 * through the logger's first appender.
 */
package com.mi.dlabs.vr.commonbiz.logging;

import android.util.Log;
import android.util.Pair;

import com.bumptech.glide.CommonUtils;
import com.google.code.microlog4android.appender.FileAppender;
import com.mi.dlabs.base.task.TaskRunner;

import java.util.Date;

final class LogFlushTask extends TaskRunner.Task {
    private LogManager owner;

    LogFlushTask(LogManager logManager) {
        owner = logManager;
    }

    @Override
    public final void run() {
        // Several flush tasks can be queued at once, one per log call, so the later ones often
        // find the queue already drained.
        if (LogManager.pendingEntries.isEmpty()) {
            return;
        }
        Pair<String, Throwable> entry;
        try {
            // Write the pending entries to logcat instead of a file in these cases
            if ((CommonUtils.isExternalStorageUnmounted()) || (CommonUtils.isStorageLow())) {
                while (!LogManager.pendingEntries.isEmpty()) {
                    entry = LogManager.pendingEntries.remove(0);
                    Log.v(owner.tag, (String) entry.first, (Throwable) entry.second);
                }
                return;
            }
        } catch (Exception e) {
            // If the storage checks throw, the entries stay queued and the next flush task tries
            // again.
            return;
        }
        try{
            long now = System.currentTimeMillis();
            String dateStr = LogManager.fileDateFormat.format(new Date(now));
            // The directory string is joined without a separator, so it must already end with one;
            // each day gets a file named after the yyyy-MM-dd date plus .txt.
            String filePath = LogManager.logDirectory + dateStr + ".txt";
            // The first appender is assumed to be a FileAppender; any other type throws
            // ClassCastException, which the catch below logs to logcat.
            FileAppender appender = (FileAppender) LogManager.logger.getAppender(0);
            appender.setFileName(filePath);
            appender.setAppend(true);
            appender.open();
            // The loop drains until the queue is empty, so entries added while it runs land in the
            // same file.
            while (!LogManager.pendingEntries.isEmpty()) {
                entry = LogManager.pendingEntries.remove(0);
                LogManager.logger.debug(entry.first, (Throwable) entry.second);
            }
            appender.close();
        }catch (Exception e) {
            Log.e(owner.tag, null, e);
        }
    }
}
