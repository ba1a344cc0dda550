/*
 * Stand-in for the MIUI metadata retriever (a system class of MIUI phones, not served here): reads
 * through android.media.MediaMetadataRetriever; only the members this app calls.
 */
package miui.media;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Reads frames of a media file.
 */
public class MediaMetadataRetriever {

    private final android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();

    public void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    /**
     * A frame near the given time, in microseconds; null when none can be read.
     */
    public Bitmap getFrameAtTime(long timeUs) {
        return retriever.getFrameAtTime(timeUs);
    }

    public void release() throws IOException {
        retriever.release();
    }
}
