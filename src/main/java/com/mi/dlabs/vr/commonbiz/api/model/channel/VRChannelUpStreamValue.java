/*
 * Base class for upstream channel replies, holding the shared code, message and type.
 */
package com.mi.dlabs.vr.commonbiz.api.model.channel;

/**
 * 总线基础返回
 */

public class VRChannelUpStreamValue {

    public int code;//返回码，0为成功
    public String msg;//失败消息
    public String type; //返回类型
    /**
     * Raw reply text. It is transient, so serialization skips it.
     */
    public transient String originalJsonStr;

    public boolean isSuccess(){
        return code == 0;
    }

}
