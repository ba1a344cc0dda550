/*
 * Bus command list: a type and, for each command, a key plus whether it needs a response.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

import java.util.List;

/**
 * 总线基础消息
 */

public class VRCommandList {


    public static class DataBean {
        public String key;
        public boolean need_response;
    }

    public String type;
    public List<DataBean> data;
}
