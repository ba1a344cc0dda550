/*
 * Picks regular .txt files for the log zip, so it takes in the copied traces.txt but leaves out
 * log.zip itself.
 */
package com.mi.dlabs.vr.commonbiz.log;

import java.io.File;
import java.io.FileFilter;

final class LogFileFilter implements FileFilter {
    LogFileFilter(LogUploader uploader) {
    }

    @Override
    public final boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(".txt");
    }
}
