package com.mi.dlabs.vr.bridgeforunity.data;

/**
 * A loaded image handed to the Unity image callback: its bytes (null when only the file is
 * passed), its size and the local file it was stored in.
 */
public class ImageData {
    private byte[] imageData;
    private int width;
    private int height;
    private String imageLocalPath;

    /**
     * imageData is stored by reference, not copied.
     */
    public ImageData(byte[] imageData, int width, int height) {
        this.imageData = imageData;
        this.width = width;
        this.height = height;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    @Override
    public String toString() {
        return "ImageData{width=" + width + ", height=" + height + ", bytes="
                + (imageData == null ? 0 : imageData.length) + ", imageLocalPath=" + imageLocalPath + "}";
    }
}
