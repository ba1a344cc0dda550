/*
 * Unlike most models here, data is a bare list of items, not a wrapper object. Each item reuses
 * the detail model's AppSale for its sale.
 */
package com.mi.dlabs.vr.commonbiz.api.model.app;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.List;

/**
 * 返回社交APP信息
 *
 */
public class VRSocialAppResponse extends VRBaseResponse {
    public List<VRSocialAppItem> data;

    /**
     * Inner, not static: creating one needs an enclosing response instance.
     */
    public class VRSocialAppItem {
        public long id;
        public int contentType;
        public String name;
        public String brief;
        public String thumbnailUrl;
        public String packageName;
        public double rating;
        public double price;
        public boolean isFree;
        public int maxSupport;
        public boolean isInstalled;
        public VRAppDetailInfo.AppSale sale;
    }
}
