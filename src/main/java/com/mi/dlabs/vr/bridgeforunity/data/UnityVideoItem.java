/*
 * Serializable video record whose public fields are returned as they are by the getters. The
 * strings start empty, isStream starts false and the numeric fields start at zero.
 */
package com.mi.dlabs.vr.bridgeforunity.data;

import java.io.Serializable;

public class UnityVideoItem implements Serializable {
    public long videoId;
    public String name = "";
    public String localPath = "";
    public String thumbnailUrl = "";
    public boolean isStream = false;
    /**
     * Held as a long, while ContentItem's millisecond value is an int.
     */
    public long durationInMillisecond;
    public int viewType;
    public int threeDType;
    public long fileSize;

    public long getVideoId() {
        return videoId;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getDurationInMillisecond() {
        return durationInMillisecond;
    }

    public int getViewType() {
        return viewType;
    }

    public int getThreeDType() {
        return threeDType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isStream() {
        return isStream;
    }
}
