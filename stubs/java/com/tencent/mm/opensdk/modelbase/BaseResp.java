/*
 * Stand-in for the WeChat open SDK (not served here): calls neither the network nor WeChat; only
 * the members this app calls.
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * WeChat's answer to a request.
 */
public abstract class BaseResp {

    public int errCode;
}
