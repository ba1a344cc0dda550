/*
 * Reports online playback success or failure with a message; the missing-player and
 * unsupported-player cases also carry the video ID, name and thumbnail URL.
 */
package com.mi.dlabs.vr.unitygateway.callback;

public interface IPlayOnlineVideoCallback {
    public void onSuccessful(String message);
    public void onFailed(String message);
    public void onPlayerNotInstalled(String message, long videoId, String videoName, String videoThumbUrl);
    public void onPlayerNotSupported(String message, long videoId, String videoName, String videoThumbUrl);
}
