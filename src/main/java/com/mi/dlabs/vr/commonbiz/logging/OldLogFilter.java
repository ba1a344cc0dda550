/*
 * File filter that accepts only .txt log files whose name, parsed as a yyyy-MM-dd date, lies more
 * than the retention window away from the current time.
 */
package com.mi.dlabs.vr.commonbiz.logging;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;

final class OldLogFilter implements FilenameFilter {
    OldLogFilter(LogCleanupTask task) {
    }

    @Override
    public final boolean accept(File dir, String name) {
        boolean expired = false;
        // Files without the .txt suffix are never accepted, so other files in the directory are
        // kept.
        if (name.endsWith(".txt")) {
            int length = name.length();
            try {
                // Dropping the last four characters removes ".txt" and leaves the date part of the
                // name; names that do not parse are kept.
                long time = LogManager.fileDateFormat.parse(name.substring(0, length - 4)).getTime();
                // The window is retentionDays times 86,400,000 ms, one day. At 4 days that is
                // 345,600,000 ms. The absolute value means a file dated that far in the future is
                // also accepted.
                if (Math.abs(System.currentTimeMillis() - time) > 86400000L * LogManager.retentionDays) {
                    expired = true;
                }
            } catch (ParseException e) {
            }
        }
        return expired;
    }
}
