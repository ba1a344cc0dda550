/*
 * Upstream channel reply carrying an Alipay binding result. The shared code, msg and type come
 * from VRChannelUpStreamValue.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

/**
 * 支付宝结果
 */

public class VRAliPayValue extends VRChannelUpStreamValue {

    public static class VRAliPayValueItem {
        public boolean success;
        public String bindingAccount;
        public String bindingCode;
        public String displayCode;
    }

    public VRAliPayValueItem data;

}
