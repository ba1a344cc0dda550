/*
 * Holds one video's fields; name, local path and thumbnail URL start as empty strings rather than
 * null, and isStream starts false.
 */
package com.mi.dlabs.vr.unitygateway.data;

public class UnityVideoData {
    public String name = "";
    public String localPath = "";
    public String thumbnailUrl = "";
    public long videoId;
    public long durationInMillisecond;
    public long fileSize;
    public boolean isStream = false; //是否是推流视频
    public int viewType;
    public int threeDType;
}
