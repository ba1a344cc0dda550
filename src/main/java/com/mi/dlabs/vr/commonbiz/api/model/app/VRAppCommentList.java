/*
 * Holds comment data for an app: an overall score, counts per rank, good and bad totals, an end
 * flag and the comments.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

public class VRAppCommentList extends VRBaseResponse {

    public CommentList data;

    public static class CommentList {
        public float score;
        public int commentCount;
        public int pointCount;
        public int rank_count1;
        public int rank_count2;
        public int rank_count3;
        public int rank_count4;
        public int rank_count5;
        public int good;
        public int bad;
        public boolean isEnding;
        public ArrayList<Comment> comments;
    }

    /**
     * One comment with author display data, its point value, a version name, a support count and
     * whether it is supported.
     */
    public static class Comment {
        public long commentId;
        public String avatar;
        public String nickname;
        public long updateTime;
        public double pointValue;
        public String commentValue;
        public String versionName;
        public boolean supported;
        public int support;
    }
}
