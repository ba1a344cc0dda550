/*
 * File filter that accepts only directories; zipFile uses it to find the subdirectories it
 * recurses into.
 */
package com.mi.dlabs.component.util;

import java.io.File;
import java.io.FileFilter;

final class ZipDirectoryFilter implements FileFilter {
    @Override
    public final boolean accept(File f) {
        return f.isDirectory();
    }
}
