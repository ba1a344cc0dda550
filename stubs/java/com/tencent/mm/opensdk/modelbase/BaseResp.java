/*
 * Stand-in for the WeChat open SDK (not served here): calls neither the network nor WeChat; only
 * the members this app calls.
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * WeChat's answer to a request.
 */
public abstract class BaseResp {

    /**
     * Result codes.
     */
    public interface ErrCode {
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String transaction;
}
