/*
 * Holds an image result: its URL, raw bytes, width and height, and a local file path. The
 * no-argument constructor leaves every field null or zero.
 */
package com.mi.dlabs.vr.bridgeforunity.event;

public class ImageLoadEvent {
    public byte[] imageData;
    public String url;
    public int width;
    public int height;
    public String imageLocalPath;

    public ImageLoadEvent() {
    }

    public ImageLoadEvent(String url, byte[] imageData, int width, int height, String imageLocalPath) {
        this.url = url;
        this.imageData = imageData;
        this.width = width;
        this.height = height;
        this.imageLocalPath = imageLocalPath;
    }
}
