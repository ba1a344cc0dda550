/*
 * Channel response whose data holds a command result with code and message, plus a list of
 * key-value query results.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

import com.mi.dlabs.vr.commonbiz.api.model.VRBaseResponse;

import java.util.List;

/**
 * 总线处理通道返回信息
 */

public class VRChannelResponse extends VRBaseResponse {

    /**
     * Inner and not static, so building one by hand needs an enclosing VRChannelResponse instance.
     */
    public class VRChannelResponseCmd {
        public int code;
        public String msg;
    }

    public class VRChannelResponseQuery {
        public String key;
        public String value;
    }

    public class VRChannelResponseData {
        public VRChannelResponseCmd cmd;
        public List<VRChannelResponseQuery> query;
    }

    public VRChannelResponseData data;

}
