/*
 * Stand-in for the WeChat open SDK (not served here): calls neither the network nor WeChat; only
 * the members this app calls.
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * A request to WeChat.
 */
public abstract class BaseReq {

    public String transaction;
}
