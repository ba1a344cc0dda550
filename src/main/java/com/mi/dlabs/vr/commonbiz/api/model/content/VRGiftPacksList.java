/*
 * Response for a gift pack list. Data carries a home page URL, a type, a total price and items,
 * each with a name, price, thumbnail and id.
 */
package com.mi.dlabs.vr.commonbiz.api.model.content;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 获取礼包列表
 */

public class VRGiftPacksList extends VRBaseResponse {



    /**
     * These classes are inner and not static, so each needs an enclosing VRGiftPacksList to be
     * built directly.
     */
    public class VRGiftPacksItem implements Serializable{
        public String thumbnailUrl;
        public double price;
        public long id;
        public String name;
    }

    public class VRGiftPacksListData implements Serializable{
        public String homePageUrl;
        public String type;
        public double totalPrice;
        public List<VRGiftPacksItem> items;
    }

    public VRGiftPacksListData data;

}
