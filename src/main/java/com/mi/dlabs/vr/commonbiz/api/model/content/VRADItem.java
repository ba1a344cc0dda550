/*
 * Response with one launch ad's details: its id, link, thumbnail, content type and last update
 * time.
 */
package com.mi.dlabs.vr.commonbiz.api.model.content;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

/**
 * 获取启动广告详情
 */

public class VRADItem extends VRBaseResponse {

    public class VRADItemData {
        public long lastUpdateTime;
        public String thumbnailUrl;
        public String link;
        public long id;
        public int contentType;
    }

    public VRADItemData data;

}
