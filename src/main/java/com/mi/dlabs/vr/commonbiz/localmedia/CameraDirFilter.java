/*
 * Accepts every entry of the DCIM listing except Camera or Screenshots (any letter case) and names
 * that start with a dot.
 */
package com.mi.dlabs.vr.commonbiz.localmedia;

import java.io.File;
import java.io.FileFilter;

final class CameraDirFilter implements FileFilter {
	CameraDirFilter(ScanFileListTask task) {
	}

	@Override
	public final boolean accept(File file) {
		return ("Camera".equalsIgnoreCase(file.getName())
				|| "Screenshots".equalsIgnoreCase(file.getName())
				|| file.getName().startsWith(".")) ? false : true;
	}
}
