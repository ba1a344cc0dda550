/*
 * Holds one topic, with its id, name, thumbnail and description, and the app items that belong to
 * it.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.ArrayList;

/***
 * 专题
 */
public class VRAppTopicList extends VRBaseResponse{
    public VRAppTopicListData data;

    public static class VRAppTopicListData{
        public long                 id;
        public String               name;
        public String               thumbnailUrl;
        public String               description;
        public ArrayList<VRAppResItem> list;
    }
}
