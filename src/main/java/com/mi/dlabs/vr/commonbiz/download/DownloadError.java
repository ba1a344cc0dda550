/*
 * Holds a download failure; of the constructor arguments, only code is kept.
 */
package com.mi.dlabs.vr.commonbiz.download;

public final class DownloadError {
    public int code;

    public DownloadError(int source, int code, int extra, Exception exception) {
        this.code = code;
    }
}
