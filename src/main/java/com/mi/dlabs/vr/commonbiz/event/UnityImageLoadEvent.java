package com.mi.dlabs.vr.commonbiz.event;

/**
 * Tells Unity that the image requested under key at the given size is stored at localPath.
 */
public class UnityImageLoadEvent {
    public String key;
    public int reqWidth;
    public int reqHeight;
    public String localPath;

    public UnityImageLoadEvent(String key, int reqWidth, int reqHeight, String localPath) {
        this.key = key;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.localPath = localPath;
    }
}
