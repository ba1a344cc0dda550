/*
 * Reports a finished image load, pairing the source URL with a local path.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IImageLoadCallback {

    void imageLoadedCompleted(String url,String localPath);
}
