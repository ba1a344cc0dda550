/*
 * Holds a list that pairs each package name with a flag for whether it has been commented on.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

public class VRAppCommentStatusList extends VRBaseResponse {
    public VRAppCommentStatusListData data;

    public static class VRAppCommentStatusListData {
        public ArrayList<VRAppCommentStatus> list;
    }

    public static class VRAppCommentStatus {
        public String packageName;
        public boolean commented;
    }
}
