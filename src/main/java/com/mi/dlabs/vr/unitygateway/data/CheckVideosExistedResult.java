/*
 * Holds the results of a per-video existence check, where each item pairs a video ID with its
 * local path and an existed flag.
 */
package com.mi.dlabs.vr.unitygateway.data;

import java.util.List;

public class CheckVideosExistedResult {
    /** 视频是否已经存在的结果列表 */
    public List<CheckVideosExistedResultItem> list;

    public static class CheckVideosExistedResultItem {
        /** 视频ID */
        public long videoId;
        /** 视频本地路径 */
        public String localPath;
        /** 是否已存在 */
        public boolean existed;
    }
}
